package velvetro.tkvm_epicfight_additions.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.event.StaminaEvents;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(value = PlayerPatch.class, remap = false)
public abstract class MixinPlayerPatchStamina {

    // Shadow the getStamina() method so we can use it
    @Shadow
    public abstract float getStamina();


    /**
     * Drops and unchanged values always pass; only rises are blocked, unless StaminaEvents marks
     * the change as its own. The comparison goes through the getStamina hook, so for the local
     * client player it uses the smoothed value.
     */
    @Inject(method = "setStamina", at = @At("HEAD"), cancellable = true)
    private void tkvm_interceptSetStamina(float value, CallbackInfo ci) {
        // With smooth regen enabled, block stamina increases that don't come from StaminaEvents
        if (Config.ENABLE_SMOOTH_STAMINA_REGEN.get() && value > this.getStamina() && !StaminaEvents.isOurInternalChange) {
            ci.cancel();
        }
    }
}
