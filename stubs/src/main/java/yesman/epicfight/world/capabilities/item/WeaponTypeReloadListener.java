// Stand-in for Epic Fight's weapon types: built-in presets plus types defined under capabilities/weapons/types/, each a builder factory.
package yesman.epicfight.world.capabilities.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import yesman.epicfight.gameasset.ColliderPreset;

public class WeaponTypeReloadListener extends SimpleJsonResourceReloadListener {
    private static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> PRESETS = new HashMap<>();
    private static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> TYPES = new HashMap<>();

    static {
        for (CapabilityItem.WeaponCategories category : CapabilityItem.WeaponCategories.values()) {
            if (category != CapabilityItem.WeaponCategories.NOT_WEAPON) {
                // Every preset here is one-handed and uses the same auto attacks, unlike Epic
                // Fight, whose built-in weapon types differ in style and combos from one category
                // to another.
                PRESETS.put(new ResourceLocation("epicfight", category.name().toLowerCase(Locale.ROOT)), preset(category, CapabilityItem.Styles.ONE_HAND));
            }
        }
    }

    private static Function<Item, CapabilityItem.Builder> preset(CapabilityItem.WeaponCategories category, CapabilityItem.Styles style) {
        return item -> CapabilityItem.builder().category(category).styleProvider(style).collider(ColliderPreset.forCategory(category))
                .autoAttacks(yesman.epicfight.gameasset.Animations.autoAttacks());
    }

    public WeaponTypeReloadListener() {
        super(new Gson(), "capabilities/weapons/types");
    }

    /** Throws for an unknown type. */
    public static Function<Item, CapabilityItem.Builder> getOrThrow(String typeName) {
        ResourceLocation id = ResourceLocation.parse(typeName);
        Function<Item, CapabilityItem.Builder> type = TYPES.getOrDefault(id, PRESETS.get(id));
        if (type == null) throw new IllegalArgumentException("No weapon type named " + typeName);
        return type;
    }

    public static Function<Item, CapabilityItem.Builder> get(ResourceLocation typeName) {
        return TYPES.getOrDefault(typeName, PRESETS.get(typeName));
    }

    /** A type file names its "category" and may name a "style". */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        TYPES.clear();
        files.forEach((id, json) -> {
            JsonObject root = GsonHelper.m_13918_(json, id.toString());
            CapabilityItem.WeaponCategories category = CapabilityItem.WeaponCategories.valueOf(
                    GsonHelper.m_13851_(root, "category", "not_weapon").toUpperCase(Locale.ROOT));
            CapabilityItem.Styles style = CapabilityItem.Styles.valueOf(GsonHelper.m_13851_(root, "style", "one_hand").toUpperCase(Locale.ROOT));
            TYPES.put(id, preset(category, style));
        });
    }
}
