/*
 * Checks the full-screen exhaustion vignette drawn over the HUD. Its alpha eases toward a target
 * derived from the client's shown stamina, shrinks by a fixed factor each frame once stamina is
 * above 40%, and is not drawn while the client switch is off. frame() renders one frame and keeps
 * only the blits of the vignette texture, so each call also advances the fade by one step. The
 * config is reset after each test.
 */
package velvetro.tkvm_epicfight_additions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** J24: below 40% stamina the exhaustion vignette fades in over the HUD, and fades out above it. */
class ExhaustionVignetteTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    /** The vignette blits of one frame. */
    private List<GuiGraphics.Blit> frame() {
        return game.renderFrame().blits.stream().filter(b -> b.texture().toString().equals(MOD + ":textures/screens/exhaustion_vignette.png")).toList();
    }

    @Test
    void vignetteFadesInWhenLowAndOutWhenRestedAndNotAtAllWhenOff() {
        ServerPlayer player = game.join("vignette_player");
        // The vignette reads the client player's patch, whose stamina follows the server's value
        // after a tick.
        PlayerPatch<?> shown = Game.patch(game.client.f_91074_);
        // With smooth regeneration off, the stamina set below is not changed by a smooth refill
        // while the frames are checked.
        game.setConfig(MOD, "Stamina.enableSmoothStaminaRegen", false);
        Game.patch(player).setStamina(0.0F);
        game.tick();
        // The target alpha; for example, shown stamina 0 gives (0.4 - 0) × 2.5 = 1.0, and stamina
        // 3 gives (0.4 - 0.2) × 2.5 = 0.5.
        float target = (0.4F - shown.getStamina() / 15.0F) * 2.5F;
        float alpha = frame().get(0).alpha();
        for (int i = 0; i < 3; i++) {
            List<GuiGraphics.Blit> blits = frame();
            assertEquals(1, blits.size());
            GuiGraphics.Blit blit = blits.get(0);
            // Each frame closes 5% of the remaining gap; starting from 0 toward 1.0, that gives
            // 0.05, then 0.0975.
            assertEquals(alpha + (target - alpha) * 0.05F, blit.alpha(), 1.0E-5);
            // The blit covers the whole window from its top-left corner.
            assertEquals(List.of(0, 0, game.client.m_91268_().m_85445_(), game.client.m_91268_().m_85446_()), List.of(blit.x(), blit.y(), blit.width(), blit.height()));
            alpha = blit.alpha();
        }
        // Drawing must leave the shader alpha at 1, blending off, and the depth test and depth
        // mask on.
        assertEquals(1.0F, RenderSystem.shaderColor[3]);
        assertFalse(RenderSystem.blend);
        assertTrue(RenderSystem.depthTest && RenderSystem.depthMask);

        // 6.5 / 15 ≈ 0.433, which is above the 0.4 threshold.
        Game.patch(player).setStamina(6.5F);
        game.tick(10);
        assertTrue(shown.getStamina() / 15.0F > 0.4F);
        int drawn = 0;
        for (List<GuiGraphics.Blit> blits = frame(); !blits.isEmpty(); blits = frame(), drawn++) {
            // Above the threshold, each frame's alpha is 0.95 times the last, until no blit is
            // drawn.
            assertEquals(alpha * 0.95F, blits.get(0).alpha(), 1.0E-5);
            alpha = blits.get(0).alpha();
        }
        // Drawing stops only once the next step would be 0.01 or less, which takes more than five
        // frames.
        assertTrue(drawn > 5 && alpha * 0.95F <= 0.01F);

        Game.patch(player).setStamina(0.0F);
        game.tick();
        game.setConfig(MOD, "Client.enable_exhaustion_vignette", false);
        // With the switch off, no vignette is drawn even at zero stamina.
        assertTrue(frame().isEmpty());
        game.setConfig(MOD, "Client.enable_exhaustion_vignette", true);
        target = (0.4F - shown.getStamina() / 15.0F) * 2.5F;
        // When turned back on, the fade restarts from 0, so the first frame is 5% of the target.
        assertEquals(target * 0.05F, frame().get(0).alpha(), 1.0E-5);
        game.leave(player);
    }
}
