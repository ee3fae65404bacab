/*
 * Tests the weapon data JSON and its reload command by measuring how much stamina a single basic
 * attack removes. Each test saves the file's text beforehand. Afterwards it writes the text back,
 * reloads it through WeaponDataConfig.load and removes the player, so edits stay within one test.
 * swingCost equips an item, attacks once and then idles for 40 ticks before the next measurement.
 */
package velvetro.tkvm_epicfight_additions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

/** J3 (weapon data file) and J4 (its reload command). */
class WeaponDataTest {
    private final Game game = TestGame.get();
    private final Path file = game.configFile("tkvm_epicfight_additions_weapondata.json");
    private String original;
    private ServerPlayer player;

    @BeforeEach
    void join() throws IOException {
        original = Files.readString(file);
        // nanoTime gives every test its own player name within the shared game.
        player = game.join("weapon_data_" + System.nanoTime());
        game.setBattleMode(player, true);
    }

    @AfterEach
    void restore() throws IOException {
        Files.writeString(file, original);
        // Writing the file alone changes nothing in memory; load must run to rebuild the maps from
        // it.
        WeaponDataConfig.load();
        game.leave(player);
    }

    private float swingCost(String item) {
        game.hold(player, item);
        float before = Game.patch(player).getStamina();
        game.basicAttack(player);
        // Cost is stamina before minus stamina after one attack. With the preset 0.5 for an iron
        // sword, the drop is 0.5.
        float cost = before - Game.patch(player).getStamina();
        // The idle ticks let the swing end, so the next call starts from a player able to attack
        // again.
        game.tick(40);
        return cost;
    }

    @Test
    void presetsAreWrittenAndAWeightIsWhatASwingCosts() throws IOException {
        // Whitespace is stripped, so the checks do not depend on how the file is indented.
        String json = original.replaceAll("\\s", "");
        assertTrue(json.contains("\"weaponCosts\":{") && json.contains("\"minecraft:iron_sword\":0.5") && json.contains("\"minecraft:iron_axe\":1.0"));
        assertTrue(json.contains("\"parryEffectiveness\":{") && json.contains("\"minecraft:golden_sword\":5.0"));
        assertEquals(0.5F, swingCost("minecraft:iron_sword"), 1.0E-4);
        assertEquals(1.0F, swingCost("minecraft:diamond_sword"), 1.0E-4);

        // A file holding only weaponCosts replaces both maps. After the load, the iron sword costs
        // 2.5 and the parry map from the presets is empty.
        Files.writeString(file, "{\"weaponCosts\":{\"minecraft:iron_sword\":2.5}}");
        WeaponDataConfig.load();
        assertEquals(2.5F, swingCost("minecraft:iron_sword"), 1.0E-4);
        assertTrue(WeaponDataConfig.PARRY_MAP.isEmpty());
    }

    @Test
    void reloadCommandRereadsForOperatorsKeepsOldMapsOnBadJsonAndRefusesOthers() throws IOException {
        Files.writeString(file, "{\"weaponCosts\":{\"minecraft:iron_sword\":3.0}}");
        // At permission level 2 the command succeeds and returns 1. The leading slash is optional,
        // as the next run without it shows.
        assertEquals(1, game.runCommand(player, 2, "/tkvm_epicfight_additions_reload"));
        assertEquals("§aTKVM Weapon Data manually reloaded!", last());
        assertEquals(3.0F, swingCost("minecraft:iron_sword"), 1.0E-4);

        // Truncated JSON makes the reload return 0 with a red failure message. The maps loaded
        // earlier stay, so the iron sword still costs 3.0.
        Files.writeString(file, "{\"weaponCosts\": {");
        assertEquals(0, game.runCommand(player, 2, "tkvm_epicfight_additions_reload"));
        assertTrue(last().startsWith("§cFailed to reload weapon data: "), last());
        assertEquals(3.0F, swingCost("minecraft:iron_sword"), 1.0E-4);

        Files.writeString(file, "{\"weaponCosts\":{\"minecraft:iron_sword\":4.0}}");
        int before = player.messages.size();
        // At permission level 0 the command is unknown to the player. The file's 4.0 is never
        // read, and the cost stays 3.0.
        assertEquals(0, game.runCommand(player, 0, "/tkvm_epicfight_additions_reload"));
        assertEquals(List.of("Unknown or incomplete command: tkvm_epicfight_additions_reload"), player.messages.subList(before, player.messages.size()));
        assertEquals(3.0F, swingCost("minecraft:iron_sword"), 1.0E-4);
    }

    private String last() {
        return player.messages.get(player.messages.size() - 1);
    }
}
