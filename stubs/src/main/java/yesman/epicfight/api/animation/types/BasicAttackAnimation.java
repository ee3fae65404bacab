// Stand-in for Epic Fight's BasicAttackAnimation: a one-phase attack of the basic combo.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.model.armature.HumanoidArmature;

public class BasicAttackAnimation extends AttackAnimation {
    public BasicAttackAnimation(float convertTime, float antic, float preDelay, float contact, float recovery, Collider collider, Joint joint,
                                AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<HumanoidArmature> armature) {
        // This stub ignores convertTime, while Epic Fight passes it on as the animation's
        // transition time.
        super(accessor, armature, new Phase(antic, preDelay, contact, recovery, JointColliderPair.of(joint, collider)));
    }

    @Override
    public <V> BasicAttackAnimation addProperty(AnimationProperty.AttackAnimationProperty<V> property, V value) {
        super.addProperty(property, value);
        return this;
    }
}
