/*
 * Keeps per-entity animation speed multipliers in four concurrent maps, split into a combo layer
 * and a heavy layer, each with separate client and server copies. set and setHeavy both write
 * through put, and factor later reads both layers of one side for a given animation and multiplies
 * them. Each entity id holds at most one entry per map, so a new animation replaces the previous
 * one. clear drops only the server entries of one entity, while clearClient empties both client
 * maps at once.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ComboSpeed {

    private ComboSpeed() {
    }

    public record Entry(ResourceLocation animation, float speed) {
    }

    /**
     * Keyed by entity id; an entry only applies while its animation matches the one being played.
     */
    private static final Map<Integer, Entry> SERVER_COMBO = new ConcurrentHashMap<>();
    private static final Map<Integer, Entry> CLIENT_COMBO = new ConcurrentHashMap<>();
    private static final Map<Integer, Entry> SERVER_HEAVY = new ConcurrentHashMap<>();
    private static final Map<Integer, Entry> CLIENT_HEAVY = new ConcurrentHashMap<>();

    public static boolean set(boolean onClient, int entityId, ResourceLocation animation, float speed) {
        return put(onClient ? CLIENT_COMBO : SERVER_COMBO, entityId, animation, speed);
    }

    public static boolean setHeavy(boolean onClient, int entityId, ResourceLocation animation, float speed) {
        return put(onClient ? CLIENT_HEAVY : SERVER_HEAVY, entityId, animation, speed);
    }

    // A missing animation or a speed of about 1 removes the entry; returns whether the map changed.
    private static boolean put(Map<Integer, Entry> map, int entityId, ResourceLocation animation, float speed) {
        // The tolerance is 0.001, so a speed of 1.0005 removes the entry while 1.002 stores it.
        if (animation == null || Math.abs(speed - 1.0F) < 0.001F) {
            return map.remove(entityId) != null;
        }
        Entry next = new Entry(animation, speed);
        // Map.put returns the previous entry, or null on a fresh id, and equals(null) is false.
        // Storing the same animation and speed again therefore returns false, and a new or
        // different entry returns true.
        return !next.equals(map.put(entityId, next));
    }

    /**
     * Only server maps are touched here; client entries are dropped wholesale by clearClient.
     */
    public static void clear(int entityId) {
        SERVER_COMBO.remove(entityId);
        SERVER_HEAVY.remove(entityId);
    }

    public static void clearClient() {
        CLIENT_COMBO.clear();
        CLIENT_HEAVY.clear();
    }

    /**
     * A null patch, entity or accessor falls back to 1, the neutral multiplier. With combo 1.5 and
     * heavy 0.8 both on animation A, playing A gives 1.2. If heavy targets B instead, A gives 1.5.
     */
    public static float factor(LivingEntityPatch<?> patch, StaticAnimation animation) {
        if (patch == null || animation == null) {
            return 1.0F;
        }
        Entity entity = patch.getOriginal();
        if (entity == null) {
            return 1.0F;
        }
        var accessor = animation.getAccessor();
        if (accessor == null) {
            return 1.0F;
        }
        boolean onClient = entity.m_9236_().m_5776_();
        int id = entity.m_19879_();
        var name = accessor.registryName();
        // Combo and heavy multipliers stack when both target the same animation.
        return layer(onClient ? CLIENT_COMBO.get(id) : SERVER_COMBO.get(id), name)
                * layer(onClient ? CLIENT_HEAVY.get(id) : SERVER_HEAVY.get(id), name);
    }

    /**
     * A missing entry or one for another animation contributes 1, so it leaves the product
     * unchanged.
     */
    private static float layer(Entry entry, ResourceLocation name) {
        return entry != null && Objects.equals(entry.animation(), name) ? entry.speed() : 1.0F;
    }
}
