/*
 * Checks that the local player's HUD stamina moves 40 percent of the way toward the server value
 * each tick, and that getStaminaO keeps the value shown before the tick. A large drop makes the
 * shown value jump straight to the server value. The remote player's client copy always matches
 * its server stamina. StaminaEvents.clientStamina is checked to hold the pre-tick shown value.
 */
package velvetro.tkvm_epicfight_additions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import velvetro.tkvm_epicfight_additions.event.StaminaEvents;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** J23: the local player's HUD stamina eases toward the real value and snaps on big jumps; nobody else sees it or overwrites it. */
class StaminaSmoothingTest {
    private final Game game = TestGame.get();

    @Test
    void localStaminaEasesAndSnapsWhileOthersSeeTheRealValue() {
        ServerPlayer local = game.join("smooth_local");
        ServerPlayer remote = game.join("smooth_remote");
        LocalPlayerPatch shown = (LocalPlayerPatch) Game.patch(game.client.f_91074_);
        PlayerPatch<?> remoteShown = Game.patch(game.clientCopy(remote));
        // Forty ticks let the shown value settle at the full 15.
        game.tick(40);
        assertEquals(15.0F, shown.getStamina(), 1.0E-4);

        Game.patch(local).setStamina(14.0F);
        Game.patch(remote).setStamina(7.0F);
        for (int i = 0; i < 2; i++) {
            float before = shown.getStamina();
            game.tick();
            float real = Game.patch(local).getStamina();
            // First pass: before 15, real 14, so shown = 15 + (14 - 15) * 0.4 = 14.6. Second pass:
            // 14.6 + (14 - 14.6) * 0.4 = 14.36.
            assertEquals(before + (real - before) * 0.4F, shown.getStamina(), 1.0E-4);
            assertEquals(before, shown.getStaminaO(), 1.0E-4);
            // A gap of more than 0.1 left after each step shows the value eased rather than
            // snapped.
            assertTrue(Math.abs(real - shown.getStamina()) > 0.1F);
            assertEquals(Game.patch(remote).getStamina(), remoteShown.getStamina());
            assertEquals(before, StaminaEvents.clientStamina, 1.0E-4);
        }

        // Going from about 14.36 to 2 is a big jump, so the next tick snaps the shown value
        // instead of easing it.
        Game.patch(local).setStamina(2.0F);
        game.tick();
        assertEquals(Game.patch(local).getStamina(), shown.getStamina());
        game.leave(remote);
        game.leave(local);
    }
}
