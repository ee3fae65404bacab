package velvetro.tkvm_epicfight_additions.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.client.ClientStaminaTracker;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(PlayerPatch.class)
public class MixinPlayerPatchStaminaClient {

    /**
     * On the client every caller gets the smoothed value for the local player, not only the GUI.
     * It stays 0 until the tracker's first tick.
     */
    @Inject(method = "getStamina", at = @At("HEAD"), cancellable = true, remap = false)
    private void lerpStaminaForClientGUI(CallbackInfoReturnable<Float> cir) {
        // Cast this to PlayerPatch so we can check who owns this patch
        PlayerPatch<?> patch = (PlayerPatch<?>) (Object) this;
        Player player = patch.getOriginal();

        // Only run on the client side, and ONLY if this specific instance belongs to the current client player
        if (player != null && player.m_9236_().m_5776_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (player == mc.f_91074_) {

                // While the tracker reads the real value, don't override it
                if (ClientStaminaTracker.isTrackingTick) {
                    // Without this return, the tracker would read back its own smoothed value and
                    // never move toward the real stamina.
                    return;
                }

                // Otherwise return the smoothed value
                cir.setReturnValue(ClientStaminaTracker.clientStamina);
            }
        }
    }
}
