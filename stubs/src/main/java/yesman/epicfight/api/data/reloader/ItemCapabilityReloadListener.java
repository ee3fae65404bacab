// Stand-in for Epic Fight's item capability loader: vanilla presets by item name, then capabilities/weapons/<item>.json files built from their "type".
package yesman.epicfight.api.data.reloader;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

public class ItemCapabilityReloadListener extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemCapabilityReloadListener.class);

    public ItemCapabilityReloadListener() {
        super(new Gson(), "capabilities/weapons");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        EpicFightCapabilities.clearItemCapabilities();
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            String path = id.m_135815_();
            // Presets come from the registry path alone, so minecraft:iron_sword gets
            // epicfight:sword and minecraft:shield gets epicfight:shield; Epic Fight itself gives
            // vanilla weapons their capabilities from data files, not from name suffixes.
            String type = path.endsWith("_sword") ? "epicfight:sword" : path.endsWith("_axe") ? "epicfight:axe" : path.equals("shield") ? "epicfight:shield" : null;
            if (type != null) {
                Item item = ForgeRegistries.ITEMS.getValue(id);
                EpicFightCapabilities.setItemCapability(item, WeaponTypeReloadListener.getOrThrow(type).apply(item).build());
            }
        }
        files.forEach((id, json) -> {
            if (id.m_135815_().startsWith("types/") || !json.isJsonObject() || !json.getAsJsonObject().has("type")) return;
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null) {
                LOGGER.warn("No item {} for its weapon capability file", id);
                return;
            }
            try {
                String type = GsonHelper.m_13906_(json.getAsJsonObject(), "type");
                EpicFightCapabilities.setItemCapability(item, WeaponTypeReloadListener.getOrThrow(type).apply(item).build());
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load the weapon capability of {}: {}", id, e.getMessage());
            }
        });
    }
}
