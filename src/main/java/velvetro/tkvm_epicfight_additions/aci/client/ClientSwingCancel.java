/*
 * Stops a swing animation on the local player, identified by the numeric id the caller passes in.
 * The id is resolved through AnimationManager, and the client animator is asked for the player
 * running that animation. terminate is called only when that player's real animation is still the
 * same one. A missing player, patch, animation or layer turns the call into a silent no-op.
 */
package velvetro.tkvm_epicfight_additions.aci.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Client-only: terminates a swing animation on the local player's animator.
 */
public final class ClientSwingCancel {

    private ClientSwingCancel() {}

    /** Terminates the swing animation on its own layer, if it is still playing there. */
    public static void cancel(int animationId) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            return;
        }
        AssetAccessor<? extends StaticAnimation> animation = AnimationManager.byId(animationId);
        if (animation == null) {
            return;
        }
        AnimationPlayer swing = patch.getClientAnimator().getPlayerFor(animation);
        // The equality check leaves a layer alone once it has moved on to another animation; a
        // swing that already ended and was replaced is not cut off.
        if (swing == null || !animation.equals(swing.getRealAnimation())) {
            InputMovesetManager.debug("client: swing {} is no longer playing on any layer",
                    animation.registryName());
            return;
        }
        swing.terminate(patch);
        InputMovesetManager.debug("client: cancelled swing {} on its own layer", animation.registryName());
    }
}
