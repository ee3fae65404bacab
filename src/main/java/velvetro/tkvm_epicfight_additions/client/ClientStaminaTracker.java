/*
 * Each client tick, after the tick's work is done, this reads the local player's real Epic Fight
 * stamina and moves a smoothed copy toward it. It also keeps the smoothed value from the tick
 * before. The three static fields are shared with the stamina getter mixins: while isTrackingTick
 * is false, those mixins hand these smoothed values to callers for the local player.
 */
package velvetro.tkvm_epicfight_additions.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions", value = Dist.CLIENT)
public class ClientStaminaTracker {
    public static float clientStaminaO = 0f;
    public static float clientStamina = 0f;
    /**
     * This is raised only around the real getStamina read below, so the getter mixin lets that one
     * call return the true value instead of clientStamina.
     */
    public static boolean isTrackingTick = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(mc.f_91074_, PlayerPatch.class);
            if (patch != null) {
                // Read the real stamina, bypassing the client-side override
                isTrackingTick = true;
                float targetStamina = patch.getStamina();
                isTrackingTick = false;

                // Saved before the update, so clientStaminaO keeps last tick's smoothed value for
                // interpolation.
                clientStaminaO = clientStamina;

                // A gap larger than 1.5 snaps straight to the target. For example, going from 10
                // to 5 snaps to 5. Going from 10 to 9 moves only to 9.6, since 10 + (-1 * 0.4) =
                // 9.6.
                float diff = targetStamina - clientStamina;

                // Snap to value on huge jumps
                if (Math.abs(diff) > 1.5f) {
                    clientStamina = targetStamina;
                } else {
                    // Otherwise ease toward the target
                    clientStamina += diff * 0.4f;
                }
            }
        }
    }
}
