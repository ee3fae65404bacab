/*
 * This scales the play speed of every Epic Fight attack animation by a factor from ComboSpeed. The
 * factor is applied at the return of the original getPlaySpeed, so it multiplies whatever that
 * method already computed.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.aci.combat.ComboSpeed;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = AttackAnimation.class, remap = false)
public abstract class MixinAttackAnimationSpeed {

    @Inject(method = "getPlaySpeed", at = @At("RETURN"), cancellable = true)
    private void tkvm$comboSpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation,
                                 CallbackInfoReturnable<Float> cir) {
        // The mixin instance is the AttackAnimation itself. It is cast through Object to
        // StaticAnimation so ComboSpeed can inspect the animation being played.
        float factor = ComboSpeed.factor(entitypatch, (StaticAnimation) (Object) this);
        // A factor of exactly 1 leaves the original result untouched. Otherwise, for example, a
        // speed of 1.2 with a factor of 0.5 returns 0.6.
        if (factor != 1.0F) {
            cir.setReturnValue(cir.getReturnValueF() * factor);
        }
    }
}
