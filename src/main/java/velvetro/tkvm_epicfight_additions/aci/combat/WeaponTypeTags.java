package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Carries the weapon type tag from a CapabilityItem builder to the
 * CapabilityItem it builds.
 *
 * Both maps are weak, so builders and capabilities are looked up by identity
 * and their entries go away with them.
 */
public final class WeaponTypeTags {

    /**
     * Builder tags, written by tagging and read once by onBuilt to tag the finished capability.
     */
    private static final Map<CapabilityItem.Builder, ResourceLocation> BUILDERS =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<CapabilityItem, ResourceLocation> CAPABILITIES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private WeaponTypeTags() {}

    /**
     * Wraps a builder factory so that every builder it produces remembers the
     * tag it was requested with.
     */
    public static Function<Item, CapabilityItem.Builder> tagging(ResourceLocation type,
            Function<Item, CapabilityItem.Builder> factory) {
        // With a null type the factory is returned unwrapped, so its builders carry no tag. A null
        // factory comes back as null.
        if (type == null || factory == null) {
            return factory;
        }
        return item -> {
            CapabilityItem.Builder builder = factory.apply(item);
            if (builder != null) {
                BUILDERS.put(builder, type);
            }
            return builder;
        };
    }

    /** Links a built capability to the tag of the builder that made it. */
    public static void onBuilt(CapabilityItem.Builder builder, CapabilityItem capability) {
        if (builder == null || capability == null) {
            return;
        }
        // A builder not produced through tagging has no entry, so its capability stays untagged
        // and typeOf returns null for it.
        ResourceLocation type = BUILDERS.get(builder);
        if (type != null) {
            CAPABILITIES.put(capability, type);
        }
    }

    /** The tag a built capability was resolved with, or null. */
    public static ResourceLocation typeOf(CapabilityItem capability) {
        return capability == null ? null : CAPABILITIES.get(capability);
    }
}
