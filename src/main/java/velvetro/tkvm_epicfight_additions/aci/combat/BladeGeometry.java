package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * World-space positions along the held weapon's blade.
 */
public final class BladeGeometry {
    private static final Vec3 DEFAULT_CENTER = new Vec3(0.0, 0.0, -1.0);
    /**
     * Weak keys let the cache entry go when the collider does. The synchronized wrapper makes each
     * computeIfAbsent call run under one lock.
     */
    private static final Map<Collider, Vec3> CENTERS = Collections.synchronizedMap(new WeakHashMap<>());

    private BladeGeometry() {
    }

    /**
     * Where a point {@code along} times the held weapon's collider centre currently is, in world space,
     * taken from the right tool joint's transform. Null when the armature is not humanoid.
     */
    public static Vec3 pointAlongBlade(PlayerPatch<?> patch, double along) {
        if (patch.getArmature() instanceof HumanoidArmature armature) {
            Player player = patch.getOriginal();
            Pose pose = patch.getAnimator().getPose(1.0F);
            OpenMatrix4f matrix = armature.getBoundTransformFor(pose, armature.toolR);
            // X and z are negated here and negated again on the result below. The two sign flips
            // have to change together.
            OpenMatrix4f toWorldCoord = OpenMatrix4f.createTranslation(-(float) player.m_20185_(),
                    (float) player.m_20186_(), -(float) player.m_20189_());
            matrix.mulFront(toWorldCoord.mulBack(patch.getModelMatrix(1.0F)));
            // Worked example: along 0.5 with the default centre (0, 0, -1) gives the tool-space
            // point (0, 0, -0.5) before the transform.
            Vec3 v = OpenMatrix4f.transform(matrix, colliderCenter(player).m_82490_(along));
            return new Vec3(-v.f_82479_, v.f_82480_, -v.f_82481_);
        }
        return null;
    }

    /**
     * The held weapon's collider centre in tool space, cached per collider. Falls back to a
     * straight-ahead default when there is no collider or its centre cannot be read.
     */
    private static Vec3 colliderCenter(Player player) {
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(player.m_21205_());
        Collider collider = cap == null ? null : cap.getWeaponCollider();
        if (collider == null) {
            return DEFAULT_CENTER;
        }
        return CENTERS.computeIfAbsent(collider, c -> {
            // Anything other than exactly three list entries, including a missing "center", falls
            // back to the default.
            ListTag center = c.serialize(new CompoundTag()).m_128437_("center", 6);
            if (center.size() != 3) {
                return DEFAULT_CENTER;
            }
            Vec3 v = new Vec3(center.m_128772_(0), center.m_128772_(1), center.m_128772_(2));
            // A centre giving a value under 0.0001 here is treated as unusable, so it also falls
            // back to the default.
            return v.m_82556_() < 0.0001 ? DEFAULT_CENTER : v;
        });
    }
}
