// Stand-in for Epic Fight's DodgeAnimation: a dodge, immune to attacks and projectiles for its whole length until changed.
package yesman.epicfight.api.animation.types;

import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;

public class DodgeAnimation extends StaticAnimation {
    /** Any attack that reaches a dodging entity misses. */
    public static final Function<DamageSource, AttackResult.ResultType> DODGEABLE_SOURCE_VALIDATOR = source -> AttackResult.ResultType.MISSED;
    public static final Boolean IGNORE_ALL_PROJECTILES = Boolean.TRUE;

    public DodgeAnimation(float totalTime, AnimationManager.AnimationAccessor<? extends DodgeAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(totalTime, accessor, armature);
        stateSpectrumBlueprint.newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.ATTACK_RESULT, DODGEABLE_SOURCE_VALIDATOR)
                .addState(EntityState.PROJECTILE_IMPACT_RESULT, IGNORE_ALL_PROJECTILES);
    }
}
