/*
 * Arms a sword whose scroll_up entry scales damage by 1.5 and impact by 2.0, while its lmb entry
 * scales damage by 3.0. A scroll swing and then a basic attack are each checked on one hit.
 */
package velvetro.tkvm_epicfight_additions.aci;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

/** J12: the matched entry's damage and impact multipliers reach hits of the armed animation only; basic attacks use lmb. */
class ComboDamageTest extends AciTest {
    @Test
    void theArmedSwingsHitsAreScaled() {
        ServerPlayer player = armed("j12", "aci_test:j12_sword",
                "'scroll_up':{'animations':['" + A + "'],'damage_multiplier':1.5,'impact_multiplier':2.0},'lmb':{'damage_multiplier':3.0}");
        ServerPlayer target = game.join("j12_target");
        try {
            game.scroll(1.0);
            // 4 damage × 1.5 = 6, taking the target from 20 health to 14. The hit reports impact
            // 2.0.
            assertEquals(2.0F, game.hit(player, target, 4.0F).getImpact(), 1.0E-4);
            assertEquals(14.0F, target.getHealth(), 1.0E-4);

            // Waits for the scroll swing to allow a basic attack, so basicAttack starts a fresh
            // swing.
            tickUntil(() -> Game.patch(player).getEntityState().canBasicAttack());
            game.basicAttack(player);
            assertEquals(1.0F, game.hit(player, target, 2.0F).getImpact(), 1.0E-4);
            // 2 damage × 3.0 = 6 more, leaving 8. Impact stays 1.0 because the lmb entry sets no
            // impact multiplier.
            assertEquals(8.0F, target.getHealth(), 1.0E-4);
        } finally {
            game.leave(target);
        }
    }
}
