/*
 * Checks the common TOML that the first start writes, then checks that a value changed through
 * setConfig reaches both Config and the jump handler. Both tests share the one game from TestGame.
 * resetConfig after each test undoes the edits, so later tests see defaults.
 */
package velvetro.tkvm_epicfight_additions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import standin.Game;

/** J2: the common config file is written on first start, and edits reach the code after a re-read. */
class ConfigTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        // Runs even when a test fails, so an edited jumpCost never leaks into other tests sharing
        // the game.
        game.resetConfig(MOD);
    }

    @Test
    void fileHoldsEverySectionWithCommentsAndDefaults() throws IOException {
        String toml = Files.readString(game.configFile(MOD + "-common.toml"));
        // Names containing spaces appear quoted, as TOML requires for such table keys.
        for (String section : new String[] {"[Stamina]", "[Combat]", "[\"Swing Limits\"]", "[Dodge]", "[\"Block Mechanics\"]", "[Shields]",
                "[Ranged]", "[\"Scroll Combos\"]", "[\"Heavy Attacks\"]", "[Debug]", "[Client]", "[\"Weapon Colliders\"]"}) {
            assertTrue(toml.contains(section), section);
        }
        assertTrue(toml.contains("#Jumping costs stamina and resets the regen delay."));
        assertTrue(toml.contains("jumpCost = 0.25"));
    }

    @Test
    void anEditedValueIsWhatAJumpCostsAndAnOutOfRangeOneFallsBack() {
        ServerPlayer player = game.join("config_jumper");
        game.setConfig(MOD, "Stamina.jumpCost", 1.5);
        assertEquals(1.5, Config.JUMP_COST.get());
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        // The expected value assumes the fresh player holds 15 stamina before jumping. The jump
        // takes the edited 1.5, leaving 13.5.
        assertEquals(15.0F - 1.5F, Game.patch(player).getStamina(), 1.0E-4);

        // 500 is rejected as out of range, so reading the value yields the default 0.25 again.
        game.setConfig(MOD, "Stamina.jumpCost", 500.0);
        assertEquals(0.25, Config.JUMP_COST.get());
        game.leave(player);
    }
}
