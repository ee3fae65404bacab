/*
 * Checks that dodge animations make the player immune to melee hits and projectiles only between
 * the configured start and end ticks, and that turning the limit off extends immunity to the end.
 * immunityAfter() plays a dodge on the server patch from time 0 and ticks. immunity() then reads
 * the playing animation's attack-result and projectile-impact states at its elapsed time, and the
 * resulting pair is compared with IMMUNE or OPEN. The config is reset after each test.
 */
package velvetro.tkvm_epicfight_additions.aim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** J18: dodge immunity to attacks and projectiles only inside the configured window. */
class DodgeIFramesTest {
    private static final String MOD = "tkvm_epicfight_additions";
    /**
     * Each pair holds, in order, whether attacks miss and whether projectiles are ignored.
     */
    private static final List<Boolean> IMMUNE = List.of(true, true), OPEN = List.of(false, false);
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    /** Whether the playing animation now makes attacks miss, and whether it ignores projectiles. */
    private static List<Boolean> immunity(ServerPlayerPatch patch) {
        AnimationPlayer base = patch.getAnimator().getPlayerFor(null);
        StaticAnimation animation = base.getRealAnimation().get();
        float time = base.getElapsedTime();
        // The attack-result state is a function; applying it to null and getting MISSED means
        // melee attacks miss.
        return List.of(animation.getState(EntityState.ATTACK_RESULT, patch, time).apply(null) == AttackResult.ResultType.MISSED,
                animation.getState(EntityState.PROJECTILE_IMPACT_RESULT, patch, time));
    }

    private List<Boolean> immunityAfter(ServerPlayer player, AssetAccessor<? extends StaticAnimation> dodge, int ticks) {
        Game.patch(player).playAnimationSynchronized(dodge, 0.0F);
        game.tick(ticks);
        return immunity(Game.patch(player));
    }

    @Test
    void aRollIsImmuneOnlyFromTheStartToTheEndTick() {
        ServerPlayer player = game.join("iframe_roller");
        game.setConfig(MOD, "Dodge.dodgeIFrameStartTicks", 4);
        game.setConfig(MOD, "Dodge.dodgeIFrameEndTicks", 8);
        // With a window of 4 to 8, the roll is open at tick 2, immune at tick 6 after the next
        // four ticks, and open again at tick 10.
        assertEquals(OPEN, immunityAfter(player, Animations.BIPED_ROLL_FORWARD, 2));
        game.tick(4);
        assertEquals(IMMUNE, immunity(Game.patch(player)));
        game.tick(4);
        assertEquals(OPEN, immunity(Game.patch(player)));
        game.leave(player);
    }

    @Test
    void aWakeUpAndARollWithTheLimitOffStayImmuneToTheEnd() {
        ServerPlayer player = game.join("iframe_waker");
        // By default a roll is no longer immune 15 ticks in, while a knockdown wake-up still is.
        assertEquals(OPEN, immunityAfter(player, Animations.BIPED_ROLL_FORWARD, 15));
        assertEquals(IMMUNE, immunityAfter(player, Animations.BIPED_KNOCKDOWN_WAKEUP_LEFT, 15));
        game.setConfig(MOD, "Dodge.enableDodgeIFrameLimit", false);
        // With the limit off, the same roll stays immune 15 ticks in.
        assertEquals(IMMUNE, immunityAfter(player, Animations.BIPED_ROLL_FORWARD, 15));
        game.leave(player);
    }
}
