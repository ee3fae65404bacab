// Stand-in for Epic Fight's AirSlashAnimation: the attack played in the air.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class AirSlashAnimation extends AttackAnimation {
    public AirSlashAnimation(AnimationManager.AnimationAccessor<? extends AirSlashAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(accessor, armature, phases);
    }
}
