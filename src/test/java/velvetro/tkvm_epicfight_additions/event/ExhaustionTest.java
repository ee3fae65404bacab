/*
 * Empties a battle-mode player's stamina and checks that attack speed drops from 4.0 to 4.0 * 0.6
 * = 2.4 through a modifier named Exhaustion, then goes back to 4.0 one tick later.
 */
package velvetro.tkvm_epicfight_additions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;

/** J8: an exhausted player attacks at 0.6 times the speed until stamina comes back. */
class ExhaustionTest {
    @Test
    void emptyStaminaSlowsAttacksUntilItReturns() {
        Game game = TestGame.get();
        ServerPlayer player = game.join("exhausted");
        game.setBattleMode(player, true);
        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        Game.patch(player).setStamina(0.0F);
        // After ten ticks at empty stamina the modifier is still in place; after one more tick it
        // is gone, the point the test name gives as stamina coming back.
        game.tick(10);
        assertEquals(4.0 * 0.6, attackSpeed.m_22135_(), 1.0E-9);
        // The first modifier on the attribute is the one checked, so the expected modifier must be
        // the only one or the first.
        assertEquals("Exhaustion", attackSpeed.getModifiers().iterator().next().getName());
        game.tick();
        assertEquals(4.0, attackSpeed.m_22135_(), 1.0E-9);
        game.leave(player);
    }
}
