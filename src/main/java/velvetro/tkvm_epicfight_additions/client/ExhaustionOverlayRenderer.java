/*
 * This draws a full-screen exhaustion vignette during the vanilla vignette overlay pass, fading it
 * in as the local player's stamina ratio drops below 0.4. onRenderOverlay turns stamina into a
 * target alpha, eases the static currentAlpha toward it once per matching overlay event, and
 * passes the result to renderExhaustionVignette. That method sets depth and blend state, stretches
 * the texture over the window, and then restores the state.
 */
package velvetro.tkvm_epicfight_additions.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions", value = Dist.CLIENT)
public class ExhaustionOverlayRenderer {

    private static final ResourceLocation VIGNETTE =
            new ResourceLocation("tkvm_epicfight_additions", "textures/screens/exhaustion_vignette.png");

    // Smoothed alpha used to fade the overlay in and out
    private static float currentAlpha = 0.0f;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Every other overlay event is ignored, so the easing step below advances only once per
        // vignette overlay event.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.VIGNETTE.id())) return;

        if (!Config.ENABLE_EXHAUSTION_VIGNETTE.get()) {
            // Resetting to zero while the option is off means that turning it back on starts the
            // fade from nothing rather than from a stale alpha.
            currentAlpha = 0.0f;
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        PlayerPatch<?> playerPatch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (playerPatch == null) return;

        // Fetch current stamina vs max stamina
        float stamina = playerPatch.getStamina();
        // For the local player, getStamina goes through the stamina getter mixin and returns
        // ClientStaminaTracker's smoothed value, so this ratio follows the eased value rather than
        // the raw one.
        float maxStamina = playerPatch.getMaxStamina();
        // If maxStamina is zero, the ratio is NaN or infinite. Either way it fails the < 0.40
        // test, so the target stays 0.
        float ratio = stamina / maxStamina;

        // Target alpha increases linearly as stamina falls below 40%
        // At ratio 0.4 -> 0.0 alpha. At ratio 0.0 -> 1.0 alpha.
        float targetAlpha = 0.0f;
        if (ratio < 0.40f) {
            // Worked example: a ratio of 0.2 gives (0.4 - 0.2) * 2.5 = 0.5.
            targetAlpha = (0.4f - ratio) * 2.5f;
        }

        // Clamp target alpha safely
        targetAlpha = Math.max(0.0f, Math.min(1.0f, targetAlpha));

        // Smoothly shift toward the target alpha
        float lerpSpeed = 0.05f; // Higher is faster
        // Each call closes 5% of the remaining gap. Fading from 0 toward a target of 1 gives 0.05
        // on the first call and 0.0975 on the second.
        currentAlpha += (targetAlpha - currentAlpha) * lerpSpeed;

        // If barely visible, skip rendering
        if (currentAlpha <= 0.01f) return;

        // Easing approaches zero but never reaches it exactly, which is why the 0.01 threshold
        // above is what stops drawing once the overlay has faded out.
        renderExhaustionVignette(event, currentAlpha);
    }

    private static void renderExhaustionVignette(RenderGuiOverlayEvent.Pre event, float alpha) {
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();

        // Set up render state for overlay rendering
        RenderSystem.disableDepthTest();
        // With the depth test and depth writes off, the quad draws over whatever is already on
        // screen and does not disturb the depth buffer for later passes.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();

        RenderSystem.setShader(GameRenderer::m_172817_);
        // The fade is carried only by the alpha of the shader color. With SRC_ALPHA /
        // ONE_MINUS_SRC_ALPHA, the texture is mixed over the scene in proportion to that alpha.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO
        );

        // Draw the vignette scaled to full screen
        event.getGuiGraphics().m_280163_(VIGNETTE, 0, 0, 0.0f, 0.0f, w, h, w, h);

        // Restore default color and blending
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Restoring the white color and the default blend keeps later overlays from inheriting the
        // fade alpha or this blend mode.
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }
}
