/*
 * For the local player, this makes getStaminaO return ClientStaminaTracker.clientStaminaO. That
 * pairs it with the getStamina override, so anything interpolating between old and current stamina
 * uses smoothed values for both. Other players' patches, players failing the level check, and
 * reads made during the tracker's own tick all fall through to the original method.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.client.ClientStaminaTracker;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(LocalPlayerPatch.class)
public class MixinLocalPlayerPatchStaminaClient {

    @Inject(method = "getStaminaO", at = @At("HEAD"), cancellable = true, remap = false)
    private void tkvm$lerpOldStaminaForClientGUI(CallbackInfoReturnable<Float> cir) {
        PlayerPatch<?> patch = (PlayerPatch<?>) (Object) this;
        Player player = patch.getOriginal();

        if (player != null && player.m_9236_().m_5776_()) {
            Minecraft mc = Minecraft.m_91087_();
            // Patches belonging to other players return early, so they keep their real previous
            // stamina.
            if (player != mc.f_91074_) return;

            // During the tracker's own read the original value is kept, matching the getStamina
            // override.
            if (ClientStaminaTracker.isTrackingTick) {
                return;
            }

            cir.setReturnValue(ClientStaminaTracker.clientStaminaO);
        }
    }

}
