/*
 * This adjusts Epic Fight living entity patches in three ways. The attack-direction pitch is
 * forced to 0 while vertical aim is disabled. Blocks are also forwarded to BlockRecovery from two
 * entry points, the block callback and the attack-result setter, each passing its own label. Both
 * block hooks run at the head of their methods, before the original logic.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.combat.BlockRecovery;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = LivingEntityPatch.class, remap = false)
public class MixinLivingEntityPatch {

    @Inject(method = "getAttackDirectionPitch", at = @At("HEAD"), cancellable = true)
    private void tkvm$disableNativeAim(CallbackInfoReturnable<Float> cir) {
        if (!Config.ENABLE_VERTICAL_AIM.get()) {
            // Setting a return value at the head cancels the original, so the native pitch
            // calculation never runs while this option is off.
            cir.setReturnValue(0.0F);
        }
    }

    @Inject(method = "onAttackBlocked", at = @At("HEAD"))
    private void tkvm$onAttackBlocked(DamageSource damageSource, LivingEntityPatch<?> blocker, CallbackInfo ci) {
        // The patch passed on is the one this callback runs on, not the blocker argument.
        BlockRecovery.onBlocked((LivingEntityPatch<?>) (Object) this, "guard/parry");
    }

    // Blocked attack results also trigger block recovery
    @Inject(method = "setLastAttackResult", at = @At("HEAD"))
    private void tkvm$onAttackResult(AttackResult result, CallbackInfo ci) {
        // Only BLOCKED results are forwarded; any other result type passes through untouched.
        if (result.resultType == AttackResult.ResultType.BLOCKED) {
            BlockRecovery.onBlocked((LivingEntityPatch<?>) (Object) this, "blocked result");
        }
    }
}
