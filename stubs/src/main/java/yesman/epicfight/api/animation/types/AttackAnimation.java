// Stand-in for Epic Fight's AttackAnimation: phases with their times and joint colliders; plays faster or slower with attack speed.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Builds an attack from its phases, taking the last phase's recovery time as the total time. Play
 * speed is 1 + (attack speed / basis − 1) × factor: attack speed 2, basis 1.6 and factor 1 give
 * 1.25; without a basis or an attack speed attribute it is 1.
 */
public class AttackAnimation extends StaticAnimation {
    public final Phase[] phases;
    private final Map<AnimationProperty.AttackAnimationProperty<?>, Object> attackProperties = new HashMap<>();

    public AttackAnimation(AnimationManager.AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(phases[phases.length - 1].recovery, accessor, armature);
        this.phases = phases;
    }

    public <V> AttackAnimation addProperty(AnimationProperty.AttackAnimationProperty<V> property, V value) {
        attackProperties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty.AttackAnimationProperty<V> property) {
        return Optional.ofNullable((V) attackProperties.get(property));
    }

    /** Attack speed over the basis speed, scaled by the speed factor; 1 without a basis. */
    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        Optional<Float> basis = getProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED);
        AttributeInstance attackSpeed = entitypatch == null ? null : entitypatch.getOriginal().m_21051_(Attributes.f_22283_);
        if (basis.isEmpty() || attackSpeed == null) return 1.0F;
        float factor = getProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR).orElse(1.0F);
        return 1.0F + ((float) attackSpeed.m_22135_() / basis.get() - 1.0F) * factor;
    }

    public static class Phase {
        public final float antic;
        public final float preDelay;
        public final float contact;
        public final float recovery;
        protected final JointColliderPair[] colliders;

        public Phase(float antic, float preDelay, float contact, float recovery, JointColliderPair... colliders) {
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.colliders = colliders;
        }

        public JointColliderPair[] getColliders() {
            return colliders;
        }
    }

    /** A joint and the collider it swings; a null collider means the held weapon's. */
    public record JointColliderPair(Joint joint, Collider collider) {
        public static JointColliderPair of(Joint joint, Collider collider) {
            return new JointColliderPair(joint, collider);
        }
    }
}
