/*
 * Drives scroll input through the client and checks both the server patch and the client copy. The
 * first test walks a two-swing chain, A then B, at speed 2.0. It shows a scroll buffered
 * mid-swing, a stamina cost of 1 per swing, and the cases where the scroll moves the hotbar
 * instead. The second test covers the chain restarting after reset_ticks, a weapon switch clearing
 * the buffer, and the buffer expiring after scrollInputBufferTicks.
 */
package velvetro.tkvm_epicfight_additions.aci;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** J11: scrolls on a targeted weapon walk the combo chain on the server; other scrolls move the hotbar. */
class ScrollComboTest extends AciTest {
    @Test
    void aScrollPlaysTheNextSwingOfTheChain() {
        // A huge regen delay keeps stamina from recovering, so each swing's cost of 1 shows
        // exactly: 14, 13, 12.
        game.setConfig("tkvm_epicfight_additions", "Stamina.staminaRegenDelayTicks", 100000);
        ServerPlayer player = armed("j11", "aci_test:j11_sword", "'scroll_up':{'animations':['" + A + "','" + B + "'],'speed':2.0}");
        ServerPlayerPatch patch = Game.patch(player);
        PlayerPatch<?> client = Game.patch(game.clientCopy(player));
        StaticAnimation a = AnimationManager.byKey(A).get(), b = AnimationManager.byKey(B).get();

        game.scroll(1.0);
        assertEquals(A, playing(patch));
        assertEquals(A, playing(client));
        assertEquals(14.0F, patch.getStamina(), 1.0E-4);
        // The entry's speed 2.0 doubles A's play speed to 5.0, against the 2.5 that B reports
        // while it is not the swing being played. Server and client agree.
        assertEquals(5.0F, a.getPlaySpeed(patch, a), 1.0E-4);
        assertEquals(5.0F, a.getPlaySpeed(client, a), 1.0E-4);
        assertEquals(2.5F, b.getPlaySpeed(patch, b), 1.0E-4);

        game.tick(3); // mid-swing: buffered until the swing allows the next
        game.scroll(1.0);
        assertEquals(A, playing(patch));
        // The slot is still 0: the scroll went to the combo, not the hotbar.
        assertEquals(0, player.m_150109_().selected);
        // B starts from the buffered scroll once A allows a follow-up, costing one more stamina.
        tickUntil(() -> B.equals(playing(patch)));
        assertEquals(B, playing(patch));
        assertEquals(13.0F, patch.getStamina(), 1.0E-4);

        tickUntil(() -> patch.getEntityState().canBasicAttack());
        game.scroll(1.0);
        // After B the chain wraps back to its first swing, A.
        assertEquals(A, playing(patch));
        assertEquals(12.0F, patch.getStamina(), 1.0E-4);

        game.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT); // the swap key keeps the scroll vanilla
        game.scroll(1.0);
        game.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // The vanilla scroll moved the slot from 0 back to 8, and no stamina was spent.
        assertEquals(8, player.m_150109_().selected);
        game.hold(player, "minecraft:stick");
        game.scroll(1.0);
        // No moveset targets a stick, so the scroll is vanilla again. The slot goes from 8 to 7 on
        // the client, and the server follows.
        assertEquals(7, game.client.f_91074_.m_150109_().selected);
        assertEquals(7, player.m_150109_().selected);
        assertEquals(12.0F, patch.getStamina(), 1.0E-4);
    }

    @Test
    void theChainRestartsAfterItsWindowAndTheBufferClearsOrExpires() {
        ServerPlayer player = armed("j11_rules", "aci_test:rules_sword", "'scroll_down':{'animations':['" + A + "','" + B + "'],'reset_ticks':3}");
        ServerPlayerPatch patch = Game.patch(player);
        game.scroll(-1.0);
        // Waits until the first swing is over, so nothing is playing when the window runs out.
        tickUntil(() -> playing(patch) == null);
        game.tick(4); // past reset_ticks: the chain restarts
        game.scroll(-1.0);
        assertEquals(A, playing(patch));
        tickUntil(() -> patch.getEntityState().canBasicAttack());
        // Within the window, the next scroll continues the chain to B.
        game.scroll(-1.0);
        assertEquals(B, playing(patch));

        game.tick(4); // a weapon switch clears the buffered scroll
        game.scroll(-1.0);
        game.hold(player, "minecraft:stick");
        game.tick();
        game.hold(player, "aci_test:rules_sword");
        tickUntil(() -> patch.getEntityState().canBasicAttack());
        game.tick();
        // B is still the animation, so the scroll made before the weapon switch produced no swing.
        assertEquals(B, playing(patch));

        game.setConfig("tkvm_epicfight_additions", "Scroll Combos.scrollInputBufferTicks", 2); // it expires before contact
        tickUntil(() -> playing(patch) == null);
        // This scroll starts A. The one four ticks later is buffered but outlives its 2-tick
        // buffer before A allows a follow-up, so A is still playing.
        game.scroll(-1.0);
        game.tick(4);
        game.scroll(-1.0);
        tickUntil(() -> patch.getEntityState().canBasicAttack());
        game.tick();
        assertEquals(A, playing(patch));
    }
}
