/*
 * This replaces the fixed invulnerability window of Epic Fight dodge animations with one whose
 * bounds come from DodgeIFrames. It runs at the start of StaticAnimation.postInit, so the shadowed
 * state blueprint is edited before the rest of postInit uses it. Non-dodge animations, and dodges
 * whose registry path contains "knockdown_wakeup", keep their original states.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvetro.tkvm_epicfight_additions.aci.combat.DodgeIFrames;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StateSpectrum;
import yesman.epicfight.api.animation.types.StaticAnimation;

@Mixin(value = StaticAnimation.class, remap = false)
public abstract class MixinDodgeAnimation {

    /**
     * This is the animation's state timeline blueprint; changing which states it holds changes
     * when the dodge counts as invulnerable.
     */
    @Shadow
    @Final
    protected StateSpectrum.Blueprint stateSpectrumBlueprint;

    /**
     * This may be null. In that case the wake-up check below is skipped and the animation is
     * treated as an ordinary dodge.
     */
    @Shadow
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;

    @Inject(method = "postInit", at = @At("HEAD"))
    private void tkvm$limitDodgeIFrames(CallbackInfo ci) {
        // Only do this for Dodge animations
        if (!((Object) this instanceof DodgeAnimation)) return;

        // Leave knockdown wake-up animations untouched
        if (accessor != null && accessor.registryName().m_135815_().contains("knockdown_wakeup")) return;

        // Remove original invulnerability times
        stateSpectrumBlueprint.removeState(EntityState.ATTACK_RESULT);
        // Both states are removed before the new pair is added, so the variable window from
        // DodgeIFrames is the only one left for attacks and projectiles.
        stateSpectrumBlueprint.removeState(EntityState.PROJECTILE_IMPACT_RESULT);

        // Re-add them over a variable time window from DodgeIFrames
        stateSpectrumBlueprint
                .newVariableTimePair(DodgeIFrames::start, DodgeIFrames::end)
                .addState(EntityState.ATTACK_RESULT, DodgeAnimation.DODGEABLE_SOURCE_VALIDATOR)
                .addState(EntityState.PROJECTILE_IMPACT_RESULT, DodgeAnimation.IGNORE_ALL_PROJECTILES);
    }
}
