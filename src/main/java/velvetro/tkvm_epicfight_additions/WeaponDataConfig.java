/*
 * Keeps two lookup tables that map an item id string to a double, read from a pretty-printed JSON
 * file in the Forge config directory. load first writes a preset file through generateDefault when
 * none exists. It then parses the file into the private Data shape and swaps both public maps for
 * the parsed ones. The mod constructor calls load at startup, and the reload command calls it
 * again at runtime.
 */
package velvetro.tkvm_epicfight_additions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WeaponDataConfig {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FMLPaths.CONFIGDIR.get().toFile(), "tkvm_epicfight_additions_weapondata.json");

    /**
     * Reassigned rather than cleared on each successful load, so code that holds an earlier
     * reference keeps the old entries.
     */
    public static Map<String, Double> WEAPON_MAP = new HashMap<>();
    public static Map<String, Double> PARRY_MAP = new HashMap<>();

    /**
     * The field names are the JSON keys; Gson builds Data with its no-argument constructor, so an
     * absent key leaves the initialized empty map in place.
     */
    private static class Data {
        Map<String, Double> weaponCosts = new HashMap<>();
        Map<String, Double> parryEffectiveness = new HashMap<>();
    }

    public static void load() {
        if (!CONFIG_FILE.exists()) {
            generateDefault();
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            Data data = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file, and in that case both maps keep their previous
            // contents.
            if (data != null) {
                WEAPON_MAP = data.weaponCosts != null ? data.weaponCosts : new HashMap<>();
                PARRY_MAP = data.parryEffectiveness != null ? data.parryEffectiveness : new HashMap<>();
                LOGGER.info("TKVM: Loaded weapon maps from JSON.");
            }
        } catch (IOException e) {
            LOGGER.error("TKVM: Failed to load weapon data JSON!", e);
        }
    }

    private static void generateDefault() {
        Data data = new Data();
        // Presets go here
        data.weaponCosts.put("minecraft:iron_sword", 0.5);
        data.weaponCosts.put("minecraft:iron_axe", 1.0);
        data.parryEffectiveness.put("minecraft:iron_sword", 1.0);
        data.parryEffectiveness.put("minecraft:golden_sword", 5.0);

        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(data, writer);
            LOGGER.info("TKVM: Generated default tkvm_weapon_data.json");
        } catch (IOException e) {
            LOGGER.error("TKVM: Could not create default JSON!", e);
        }
    }
}
