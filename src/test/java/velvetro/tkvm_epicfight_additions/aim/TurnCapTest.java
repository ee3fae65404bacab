/*
 * Checks the per-tick cap on how far the body model's yaw turns while an attack plays. turnOnce()
 * settles the look at one yaw, starts SWORD_AUTO1, snaps the look to another yaw and returns the
 * model yaw after one tick. The config is reset after each test.
 */
package velvetro.tkvm_epicfight_additions.aim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** J20: while in action the body model turns at most attackTurnCapDegrees per tick. */
class TurnCapTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    private float turnOnce(ServerPlayer player, float fromYaw, float toYaw) {
        game.look(player, fromYaw, 0.0F);
        // This tick happens before the attack starts, when turning is not capped, so the model
        // reaches fromYaw in full.
        game.tick();
        Game.patch(player).playAnimationSynchronized(Animations.SWORD_AUTO1, 0.0F);
        game.look(player, toYaw, 0.0F);
        game.tick();
        return Game.patch(player).getModelYRot();
    }

    @Test
    void aSuddenTurnIsCappedWhileAttackingAndFreeAfterwards() {
        ServerPlayer player = game.join("turn_capper");
        PlayerPatch<?> patch = Game.patch(player);
        // Under the default cap, a 0-to-90 turn reaches 10 in the first tick and 20 in the next.
        assertEquals(10.0F, turnOnce(player, 0.0F, 90.0F), 1.0E-4);
        game.tick();
        assertEquals(20.0F, patch.getModelYRot(), 1.0E-4);

        // 40 ticks let the attack end; afterwards a 90-degree turn completes in a single tick.
        game.tick(40);
        assertFalse(patch.getEntityState().inaction());
        game.look(player, -90.0F, 0.0F);
        game.tick();
        assertEquals(-90.0F, patch.getModelYRot(), 1.0E-4);
        game.leave(player);
    }

    @Test
    void theCapTakesTheShortWayRoundItsSizeAndItsSwitch() {
        ServerPlayer player = game.join("turn_wrapper");
        // From 170 to -170 is 20 degrees across the ±180 seam, so the model lands on 180 rather
        // than turning 340 degrees the other way.
        assertEquals(180.0F, turnOnce(player, 170.0F, -170.0F), 1.0E-4);
        game.tick(40);
        game.setConfig(MOD, "Swing Limits.attackTurnCapDegrees", 25.0);
        // With a cap of 25, a 0-to-(-90) turn reaches -25 in one tick.
        assertEquals(-25.0F, turnOnce(player, 0.0F, -90.0F), 1.0E-4);
        game.tick(40);
        game.setConfig(MOD, "Swing Limits.enableAttackTurnCap", false);
        // With the switch off, the full 90 degrees are taken at once.
        assertEquals(90.0F, turnOnce(player, 0.0F, 90.0F), 1.0E-4);
        game.leave(player);
    }
}
