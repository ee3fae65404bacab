package velvetro.tkvm_epicfight_additions.aci;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

/** J22: an item whose capability was built from a weapon type matches a moveset that targets the type. */
class WeaponTypeTagTest extends AciTest {
    @Test
    void aTypeTargetedMovesetPlaysForAnItemOfThatType() {
        file("capabilities/weapons/types/j22_polearm", "{'category':'dagger','input_combos':{'one_hand':{'scroll_up':{'animations':['" + A + "']}}}}");
        file("capabilities/weapons/j22_glaive", "{'type':'aci_test:j22_polearm'}");
        ServerPlayer player = holding("j22", "aci_test:j22_glaive");
        game.scroll(1.0);
        assertEquals(A, playing(Game.patch(player)));
        assertEquals(0, player.m_150109_().selected);
    }
}
