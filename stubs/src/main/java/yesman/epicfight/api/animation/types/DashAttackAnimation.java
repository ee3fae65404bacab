// Stand-in for Epic Fight's DashAttackAnimation: the attack played while sprinting.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

/**
 * An AttackAnimation with no behaviour of its own.
 */
public class DashAttackAnimation extends AttackAnimation {
    public DashAttackAnimation(AnimationManager.AnimationAccessor<? extends DashAttackAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(accessor, armature, phases);
    }
}
