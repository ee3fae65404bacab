/*
 * Checks that the mod's two key mappings are listed under its own Controls category with their
 * English names. It also checks how the scroll-swap key decides whether a mouse scroll moves the
 * hotbar or is used as an attack. scrollTest writes a datapack moveset that maps scroll_up on the
 * test blade to a combo animation, so an unmodified scroll does not change slots. cleanUp runs
 * after every test: it restores the default swap binding, deletes that moveset file and reloads
 * datapacks, so no test inherits another's binding or moveset.
 */
package velvetro.tkvm_epicfight_additions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import velvetro.tkvm_epicfight_additions.aci.client.ClientKeyMappings;

/** J25: the heavy and scroll-swap keys in Controls, and sneaking in place of an unbound swap key. */
class KeyMappingsTest {
    /**
     * Path inside the keytest datapack; scrollTest writes it and cleanUp deletes it.
     */
    private static final String MOVESET = "data/keytest/input_movesets/swap_blade.json";
    private final Game game = TestGame.get();

    @AfterEach
    void cleanUp() throws IOException {
        // The first test rebinds the swap key, so this puts the default back for whatever test
        // runs next.
        game.bindKey(ClientKeyMappings.SCROLL_SWAP, ClientKeyMappings.SCROLL_SWAP.getDefaultKey());
        // deleteIfExists keeps cleanup from failing after a test that never wrote the moveset.
        Files.deleteIfExists(game.datapacks.root().resolve("keytest").resolve(MOVESET));
        game.reloadDatapacks();
    }

    /** Joins a battle-ready player holding a weapon whose scrolls are combos; the test tells whether a scroll moved the hotbar. */
    private Predicate<LocalPlayer> scrollTest(ServerPlayer player) {
        // Binding scroll_up to a sword slash makes a plain scroll count as an attack input on this
        // item.
        game.datapacks.write("keytest", MOVESET, "{\"target\":{\"item\":\"keytest:swap_blade\"},\"inputs\":{\"scroll_up\":"
                + "{\"animations\":[\"tkvm_epicfight_additions:biped/combat/sword_slash_right\"]}}}");
        // The reload must come before holding the item so the new moveset is in effect.
        game.reloadDatapacks();
        game.hold(player, "keytest:swap_blade");
        game.setBattleMode(player, true);
        // The predicate records the selected slot, scrolls up once by 1.0 and reports whether the
        // slot changed; it can be called again on the same player.
        return local -> {
            int slot = local.m_150109_().selected;
            game.scroll(1.0);
            return local.m_150109_().selected != slot;
        };
    }

    @Test
    void keysAreNamedInTheModCategoryAndSneakingStandsInForAnUnboundSwapKey() throws IOException {
        JsonObject lang;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/assets/tkvm_epicfight_additions/lang/en_us.json"), StandardCharsets.UTF_8)) {
            lang = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Keeps only mappings in the mod's category, in the client's list order, and translates
        // each through en_us.json; a name missing from the file makes lang.get return null and the
        // test throw.
        List<String> names = game.client.keyMappings.stream().filter(k -> k.getCategory().equals("key.categories.tkvm_epicfight_additions"))
                .map(k -> lang.get(k.getName()).getAsString()).toList();
        // Comparing the whole list proves the category holds exactly these two keys, in this
        // order.
        assertEquals(List.of("Heavy Attack", "Scroll Hotbar Instead of Attacking"), names);
        assertEquals("TKVM Epic Fight Additions", lang.get("key.categories.tkvm_epicfight_additions").getAsString());

        ServerPlayer player = game.join("keys_sneaker");
        Predicate<LocalPlayer> scrollMoves = scrollTest(player);
        LocalPlayer local = game.client.f_91074_;
        // After this rebinding a plain scroll must stay an attack, and one made while sneaking
        // must move the hotbar.
        game.bindKey(ClientKeyMappings.SCROLL_SWAP, InputConstants.f_84822_);
        assertFalse(scrollMoves.test(local));
        local.setShiftKeyDown(true);
        assertTrue(scrollMoves.test(local));
        game.leave(player);
    }

    @Test
    void aBoundSwapKeyMustBeHeldAndSneakingAloneDoesNotCount() {
        // Uses the default swap binding, which the assertions below expect to be left shift.
        ServerPlayer player = game.join("keys_holder");
        Predicate<LocalPlayer> scrollMoves = scrollTest(player);
        LocalPlayer local = game.client.f_91074_;
        // setShiftKeyDown only marks the player as sneaking; with a bound key that is not enough
        // to let the scroll through.
        local.setShiftKeyDown(true);
        assertFalse(scrollMoves.test(local));
        // A real key press of left shift holds the bound swap key, and only then does the scroll
        // move the slot.
        game.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertTrue(scrollMoves.test(local));
        // Released so the key is not left held in the shared client.
        game.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        game.leave(player);
    }
}
