/*
 * Two tests of scroll movesets loaded from a datapack. The first writes several files and checks
 * which targets the client is told about and which entry a scroll plays; a /reload must resend the
 * targets. These are a standalone moveset, one with an unusable item id, a weapon capability with
 * inline combos and a weapon type. The second test calls InputMovesetManager directly. It checks
 * that item beats type beats category, that styles must match, and that speed is clamped.
 */
package velvetro.tkvm_epicfight_additions.aci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.aci.client.ClientTargets;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager.MovesetEntry;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;

/** J10: moveset files of both kinds are merged by priority and their targets reach the client; then the lookup rules. */
class MovesetLoadTest extends AciTest {
    private static final ResourceLocation TYPE = new ResourceLocation("aci_test", "j10_type");

    private static String chain(String animation) {
        return "{'animations':['" + animation + "']}";
    }

    @Test
    void filesAreMergedByPriorityAndSyncedOnLoginAndReload() {
        file("input_movesets/j10", "{'target':{'item':'aci_test:j10_sword'},'priority':1,'inputs':{'scroll_up':" + chain(A) + "}}");
        // "Bad Id" is not a usable resource id. The rest of the pack still loads, as the following
        // checks show.
        file("input_movesets/j10_bad", "{'target':{'item':'Bad Id'},'inputs':{'scroll_up':" + chain(A) + "}}");
        // The capability's inline combo has input_priority 5, above the standalone file's priority
        // 1. So scroll up plays B, not A.
        file("capabilities/weapons/j10_sword", "{'type':'epicfight:sword','input_priority':5,'input_combos':{'one_hand':{'scroll_up':" + chain(B) + "}}}");
        file("capabilities/weapons/types/j10_type", "{'category':'spear','input_combos':{'one_hand':{'scroll_down':" + chain(A) + "}}}");
        ServerPlayer player = holding("j10", "aci_test:j10_sword");
        assertTrue(ClientTargets.isTargeted(new ResourceLocation("aci_test", "j10_sword"), null, null));
        assertTrue(ClientTargets.isTargeted(null, TYPE, null));
        // No moveset targets the axe category yet, so the client has not been told of it.
        assertFalse(ClientTargets.isTargeted(null, null, "axe"));
        game.scroll(1.0);
        assertEquals(B, playing(Game.patch(player)));

        // Added after login. The /reload that follows sends the new axe target to the client and
        // keeps the type target.
        file("input_movesets/j10_axe", "{'target':{'category':'axe'},'inputs':{'scroll_up':" + chain(A) + "}}");
        assertEquals(1, game.runCommand(player, 2, "/reload"));
        assertTrue(ClientTargets.isTargeted(null, null, "axe"));
        assertTrue(ClientTargets.isTargeted(null, TYPE, null));
    }

    @Test
    void itemBeatsTypeBeatsCategoryStylesMustMatchAndSpeedIsClamped() {
        String c = ANIM + "sword_stab", s = ANIM + "sword_throw", i = ANIM + "dagger_stab";
        // Speeds 9.0 and 0.0 are out of range and come back clamped to 5.0 and 0.1.
        file("input_movesets/cat", "{'target':{'category':'sword'},'inputs':{'scroll_up':{'animations':['" + c + "'],'speed':9.0},"
                + "'scroll_down':{'animations':['" + c + "'],'speed':0.0}}}");
        // Despite priority 9, this entry applies only when the style is two_hand.
        file("input_movesets/cat_two", "{'target':{'category':'sword'},'style':'two_hand','priority':9,'inputs':{'scroll_up':" + chain(s) + "}}");
        file("input_movesets/item", "{'target':{'item':'aci_test:r_item'},'inputs':{'scroll_up':" + chain(i) + "}}");
        file("input_movesets/other", "{'target':{'item':'aci_test:r_other'},'inputs':{'scroll_up':{'damage_multiplier':2.0}}}");
        file("capabilities/weapons/types/j10_type", "{'input_combos':{'one_hand':{'scroll_up':" + chain(A) + "}}}");
        game.reloadDatapacks();
        ResourceLocation item = new ResourceLocation("aci_test", "r_item"), other = new ResourceLocation("aci_test", "r_other");

        assertEquals(i, find(item, TYPE, "one_hand", InputType.SCROLL_UP).animations().get(0));
        // r_other's item entry has no animations, so find falls through to the type's A.
        // findDamage still reads 2.0 from the item entry, so the two lookups can resolve different
        // entries.
        assertEquals(A, find(other, TYPE, "one_hand", InputType.SCROLL_UP).animations().get(0));
        assertEquals(2.0F, InputMovesetManager.findDamage(other, TYPE, "sword", "one_hand", InputType.SCROLL_UP));
        assertEquals(s, find(other, TYPE, "two_hand", InputType.SCROLL_UP).animations().get(0));
        // With no type and no style, the two_hand file does not match and the plain category entry
        // gives c.
        assertEquals(c, find(other, null, null, InputType.SCROLL_UP).animations().get(0));
        assertEquals(5.0F, find(other, null, "one_hand", InputType.SCROLL_UP).speed());
        assertEquals(0.1F, find(other, null, "one_hand", InputType.SCROLL_DOWN).speed());
    }

    private static MovesetEntry find(ResourceLocation item, ResourceLocation type, String style, InputType input) {
        // The category is passed as "Sword" while the files say "sword", and the category entries
        // still match.
        return InputMovesetManager.find(item, type, "Sword", style, input).orElseThrow();
    }
}
