/*
 * Scans each JSON under capabilities/weapons for an input_combos object and turns each style
 * inside it into a moveset file, using InputMovesetManager.parseInputs. Files under types/ are
 * grouped by weapon-type id, and all other files by their own id. Once every file is processed,
 * the two maps replace the "embedded" layer in a single setLayer call, which re-merges and
 * re-sorts all layers. A file that fails to parse is logged, and the loop moves on to the next
 * file.
 */
package velvetro.tkvm_epicfight_additions.aci.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;

/**
 * Reads movesets embedded in weapon capability files themselves - in
 * {@code capabilities/weapons/<path>.json} (per item) or under
 * {@code capabilities/weapons/types/<path>.json} (per weapon type) - at the reserved
 * top-level key {@value #KEY}. Each key under it names a style and holds that style's
 * inputs object.
 *
 * <p>The parsed files are installed as the {@code "embedded"} layer in
 * {@link InputMovesetManager}. {@code input_priority} (optional, defaults to 0) is read
 * once per file and applies to every style in it.
 */
public class EmbeddedMovesetManager extends SimpleJsonResourceReloadListener {

    public static final String DIRECTORY = "capabilities/weapons";
    public static final String KEY = "input_combos";

    private static final String TYPES_PREFIX = "types/";

    public EmbeddedMovesetManager() {
        super(new Gson(), DIRECTORY);
    }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, List<InputMovesetManager.MovesetFile>> items = new HashMap<>();
        Map<ResourceLocation, List<InputMovesetManager.MovesetFile>> types = new HashMap<>();
        int loaded = 0;

        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            ResourceLocation fileId = entry.getKey();
            String path = fileId.m_135815_();

            // Roots that are not objects, and any path containing item_keyword, are dropped before
            // the key check, so they are neither parsed nor counted.
            if (!entry.getValue().isJsonObject() || path.contains("item_keyword"))
                continue;

            JsonObject root = entry.getValue().getAsJsonObject();

            if (!root.has(KEY))
                continue;

            try {
                // Read once, before the styles loop, so every style from this file carries the
                // same priority.
                int priority = GsonHelper.m_13824_(root, "input_priority", 0);
                boolean isType = path.startsWith(TYPES_PREFIX);
                // The type id keeps the file's namespace and drops the six-character prefix:
                // modid:types/sword becomes modid:sword.
                ResourceLocation typeId = isType
                        ? ResourceLocation.fromNamespaceAndPath(fileId.m_135827_(), path.substring(TYPES_PREFIX.length()))
                        : null;
                int parsed = 0;

                for (Map.Entry<String, JsonElement> styleEntry : GsonHelper.m_13930_(root, KEY).entrySet()) {
                    // Lowercased here, and match compares case-insensitively as well, so
                    // "Fracture" and "fracture" become two separate files with the same style.
                    String style = styleEntry.getKey().toLowerCase(Locale.ROOT);
                    JsonObject inputsJson = GsonHelper.m_13918_(styleEntry.getValue(), style);
                    Map<InputType, InputMovesetManager.MovesetEntry> inputs = InputMovesetManager.parseInputs(fileId, inputsJson);

                    // A style with no usable inputs adds nothing and does not count toward parsed.
                    if (inputs.isEmpty())
                        continue;

                    InputMovesetManager.MovesetFile file = new InputMovesetManager.MovesetFile(fileId, style, priority, inputs);

                    if (isType)
                        types.computeIfAbsent(typeId, k -> new ArrayList<>()).add(file);
                    else
                        items.computeIfAbsent(fileId, k -> new ArrayList<>()).add(file);

                    parsed++;
                }

                // Only files with at least one stored style count toward loaded.
                if (parsed == 0) {
                    Aci.LOGGER.warn("[ACI] {} has \"{}\" but no usable inputs, skipping", fileId, KEY);
                    continue;
                }

                loaded++;
            } catch (Exception e) {
                Aci.LOGGER.error("[ACI] Failed to parse {}: {}", fileId, e.getMessage());
            }
        }

        // Embedded files never target categories, so that map is empty.
        InputMovesetManager.setLayer("embedded",
                new InputMovesetManager.Layer(items, new HashMap<>(), types));
        Aci.LOGGER.info("[ACI] Loaded {} embedded \"{}\" file(s): weapon types {}, {} item target(s)",
                loaded, KEY, types.keySet(), items.size());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        apply(files, resourceManager, profiler);
    }
}
