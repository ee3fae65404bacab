package velvetro.tkvm_epicfight_additions.aci.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;

/**
 * Loads input moveset files from {@code data/<namespace>/input_movesets/**.json}:
 *
 * <pre>
 * {
 *   "target": { "item": "modid:item_id" }   // OR { "category": "sword" }
 *   "style": "fracture",                    // optional held style
 *   "priority": 5,                          // optional, higher wins
 *   "inputs": {
 *     "A": { "animations": ["aci_moveset:flame_slash", "aci_moveset:frost_slash"], "reset_ticks": 30, "damage_multiplier": 1.0, "impact_multiplier": 1.2, "speed": 1.0 },
 *     "W_A": { "animations": ["aci_moveset:heavy_overhead"], "reset_ticks": 40, "damage_multiplier": 1.5, "impact_multiplier": 1.8, "speed": 1.5 }
 *   }
 * }
 * </pre>
 *
 * <p>Every per-input field (animations, reset_ticks, damage_multiplier, impact_multiplier, speed) lives inside
 * each input object. {@code reset_ticks} defaults to 30, both multipliers default to 1.0 and are floored at 0,
 * and {@code speed} defaults to 1.0 and is clamped to 0.1-5.0. Keys are resolved through
 * {@link InputType#byId(String)}.
 *
 * <p>Lookup precedence is the item target, then the weapon-type target (see {@link #byType},
 * fed by {@link EmbeddedMovesetManager}), then the category target.
 */
public class InputMovesetManager extends SimpleJsonResourceReloadListener {

    public static final String FOLDER = "input_movesets";
    private static final Gson GSON = new GsonBuilder().create();

    public record MovesetEntry(
            List<String> animations,
            int resetTicks,
            float damageMultiplier,
            float impactMultiplier,
            float speed
    ) {}

    public record MovesetFile(
            ResourceLocation source,
            String style,
            int priority,
            Map<InputType, MovesetEntry> inputs
    ) {}

    /**
     * One source of moveset files (e.g. the standalone {@code input_movesets/} files or the
     * embedded {@code input_combos} entries pulled through {@link EmbeddedMovesetManager}),
     * merged with the other layers by {@link #setLayer}.
     */
    public record Layer(
            Map<ResourceLocation, List<MovesetFile>> items,
            Map<String, List<MovesetFile>> categories,
            Map<ResourceLocation, List<MovesetFile>> types
    ) {}

    /**
     * Insertion order fixes the merge order, which breaks ties between equal priorities.
     * Re-putting an existing name keeps its first position. Accessed only inside synchronized
     * setLayer.
     */
    private static final Map<String, Layer> LAYERS = new LinkedHashMap<>();
    /**
     * These maps are replaced whole and never mutated after publication. Lookups therefore read
     * one consistent snapshot without locking.
     */
    private static volatile Map<ResourceLocation, List<MovesetFile>> byItem = Map.of();
    private static volatile Map<String, List<MovesetFile>> byCategory = Map.of();
    private static volatile Map<ResourceLocation, List<MovesetFile>> byType = Map.of();

    /**
     * Installs one layer's files and re-merges all layers. Each merged list is sorted by
     * priority, highest first; the sort is stable, so equal priorities keep merge order.
     */
    static synchronized void setLayer(String name, Layer layer) {
        // Putting under an existing name drops only that source's old files. The other layers are
        // kept.
        LAYERS.put(name, layer);
        Map<ResourceLocation, List<MovesetFile>> items = new HashMap<>();
        Map<String, List<MovesetFile>> categories = new HashMap<>();
        Map<ResourceLocation, List<MovesetFile>> types = new HashMap<>();
        // Rebuilt from scratch each call, so files removed from a layer disappear from the merged
        // view.
        for (Layer l : LAYERS.values()) {
            l.items().forEach((k, v) -> items.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            l.categories().forEach((k, v) -> categories.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            l.types().forEach((k, v) -> types.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
        }
        // Stable descending sort. For example, priorities 5 (standalone), 0, 5 (embedded) become
        // 5, 5, 0, with the two 5s left in layer order.
        Comparator<MovesetFile> byPriority = Comparator.comparingInt(MovesetFile::priority).reversed();
        items.values().forEach(list -> list.sort(byPriority));
        categories.values().forEach(list -> list.sort(byPriority));
        types.values().forEach(list -> list.sort(byPriority));
        // Published only after sorting, so readers never see a partly built or unsorted list.
        byItem = items;
        byCategory = categories;
        byType = types;
    }

    public InputMovesetManager() {
        super(GSON, FOLDER);
    }

    protected void apply(Map<ResourceLocation, JsonElement> files,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, List<MovesetFile>> items = new HashMap<>();
        Map<String, List<MovesetFile>> categories = new HashMap<>();

        int loaded = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            ResourceLocation fileId = entry.getKey();
            try {
                // A non-object root throws, and the catch below logs it and skips the file.
                JsonObject root = GsonHelper.m_13918_(entry.getValue(), "input moveset");
                JsonObject target = GsonHelper.m_13930_(root, "target");
                // A null style means the file applies to any held style (see match).
                String style = GsonHelper.m_13851_(root, "style", null);
                int priority = GsonHelper.m_13824_(root, "priority", 0);

                Map<InputType, MovesetEntry> inputs = parseInputs(fileId, GsonHelper.m_13930_(root, "inputs"));
                if (inputs.isEmpty()) {
                    Aci.LOGGER.warn("[ACI] {} defines no usable inputs, skipping", fileId);
                    continue;
                }

                MovesetFile file = new MovesetFile(fileId, style, priority, inputs);
                // When both keys are present, "item" wins and "category" is ignored.
                if (target.has("item")) {
                    // An invalid id throws, so the whole file is logged and skipped.
                    ResourceLocation item = ResourceLocation.parse(GsonHelper.m_13906_(target, "item"));
                    items.computeIfAbsent(item, k -> new ArrayList<>()).add(file);
                } else if (target.has("category")) {
                    // Lowercased because lookup lowercases the category before matching.
                    String category = GsonHelper.m_13906_(target, "category").toLowerCase(Locale.ROOT);
                    categories.computeIfAbsent(category, k -> new ArrayList<>()).add(file);
                } else {
                    Aci.LOGGER.warn("[ACI] {} target needs \"item\" or \"category\", skipping", fileId);
                    continue;
                }

                loaded++;
            } catch (Exception e) {
                Aci.LOGGER.error("[ACI] Failed to parse {}: {}", fileId, e.getMessage());
            }
        }

        // Standalone files never target weapon types, so that map stays empty.
        setLayer("standalone", new Layer(items, categories, Map.of()));
        Aci.LOGGER.info("[ACI] Loaded {} standalone input moveset file(s): {} item target(s), {} category target(s)",
                loaded, items.size(), categories.size());
    }

    /**
     * Parses one {@code "inputs"} object into its chains - shared by this loader's own files and
     * {@link EmbeddedMovesetManager}. Unknown inputs warn and skip; an input with no animations and
     * no explicit {@code damage_multiplier}/{@code impact_multiplier} is skipped too.
     */
    static Map<InputType, MovesetEntry> parseInputs(ResourceLocation fileId, JsonObject inputsJson) {
        // Keeps the file's key order. If two keys resolve to the same InputType, the later one
        // replaces the earlier.
        Map<InputType, MovesetEntry> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : inputsJson.entrySet()) {
            Optional<InputType> type = InputType.byId(e.getKey());
            if (type.isEmpty()) {
                Aci.LOGGER.warn("[ACI] {}: unknown input \"{}\", skipping", fileId, e.getKey());
                continue;
            }
            // A non-object input value throws, which aborts the whole file rather than only this
            // input.
            JsonObject obj = GsonHelper.m_13918_(e.getValue(), e.getKey());

            List<String> animations = new ArrayList<>();
            if (obj.has("animations"))
                GsonHelper.m_13933_(obj, "animations").forEach(a -> animations.add(GsonHelper.m_13805_(a, "animation")));

            // Multiplier-only entries are kept. find ignores them, but findDamage and findImpact
            // still use them.
            if (animations.isEmpty() && !obj.has("damage_multiplier") && !obj.has("impact_multiplier")) {
                Aci.LOGGER.warn("[ACI] {}: input \"{}\" has no animations, damage_multiplier or impact_multiplier, skipping", fileId, e.getKey());
                continue;
            }

            // Out-of-range speeds are clamped rather than rejected, e.g. 8.0 becomes 5.0 and 0.0
            // becomes 0.1.
            float speed = GsonHelper.m_13820_(obj, "speed", 1.0f);
            if (speed < 0.1f || speed > 5.0f) {
                Aci.LOGGER.warn("[ACI] {}: input \"{}\" speed {} is outside 0.1-5.0, clamping", fileId, e.getKey(), speed);
                speed = Mth.m_14036_(speed, 0.1f, 5.0f);
            }

            // Negative multipliers become 0. reset_ticks is taken as written.
            result.put(type.get(), new MovesetEntry(
                    List.copyOf(animations),
                    GsonHelper.m_13824_(obj, "reset_ticks", 30),
                    Math.max(0.0f, GsonHelper.m_13820_(obj, "damage_multiplier", 1.0f)),
                    Math.max(0.0f, GsonHelper.m_13820_(obj, "impact_multiplier", 1.0f)),
                    speed));
        }
        return result;
    }

    // ---- Lookup (precedence: item -> type -> category) ----

    public static Optional<MovesetEntry> find(ResourceLocation item, ResourceLocation weaponType, String category, String style, InputType input) {
        return lookup(item, weaponType, category, style, input, true);
    }

    /**
     * Moveset-authored damage multiplier for one input, or 1.0 when nothing matches.
     * Entries without animations count here too.
     */
    public static float findDamage(ResourceLocation item, ResourceLocation weaponType, String category, String style, InputType input) {
        return lookup(item, weaponType, category, style, input, false).map(MovesetEntry::damageMultiplier).orElse(1.0f);
    }

    /** Impact multiplier counterpart of {@link #findDamage}, with the same 1.0 fallback. */
    public static float findImpact(ResourceLocation item, ResourceLocation weaponType, String category, String style, InputType input) {
        return lookup(item, weaponType, category, style, input, false).map(MovesetEntry::impactMultiplier).orElse(1.0f);
    }

    private static Optional<MovesetEntry> lookup(ResourceLocation item, ResourceLocation weaponType, String category, String style, InputType input, boolean needAnimations) {
        // Within a tier, the first matching file in priority order wins. Any match in a higher
        // tier hides the lower tiers.
        for (MovesetFile f : byItem.getOrDefault(item, List.of())) {
            Optional<MovesetEntry> hit = match(f, style, input, needAnimations);
            if (hit.isPresent()) return hit;
        }
        // A null weaponType or category skips that tier.
        if (weaponType != null) {
            for (MovesetFile f : byType.getOrDefault(weaponType, List.of())) {
                Optional<MovesetEntry> hit = match(f, style, input, needAnimations);
                if (hit.isPresent()) return hit;
            }
        }
        if (category != null) {
            // Category keys are stored lowercased, so the query is lowercased too.
            for (MovesetFile f : byCategory.getOrDefault(category.toLowerCase(Locale.ROOT), List.of())) {
                Optional<MovesetEntry> hit = match(f, style, input, needAnimations);
                if (hit.isPresent()) return hit;
            }
        }
        return Optional.empty();
    }

    private static Optional<MovesetEntry> match(MovesetFile f, String style, InputType input, boolean needAnimations) {
        // A styled file matches only when the held style equals it, ignoring case. A null held
        // style matches only unstyled files.
        if (f.style() != null && (style == null || !f.style().equalsIgnoreCase(style))) return Optional.empty();
        // A multiplier-only entry fails when animations are required, so the search moves on to
        // the next file instead of stopping.
        return Optional.ofNullable(f.inputs().get(input))
                .filter(entry -> !needAnimations || !entry.animations().isEmpty());
    }

    // ---- Introspection ----

    private static boolean hasSwings(List<MovesetFile> files) {
        // True when any file has at least one input with animations.
        return files.stream().anyMatch(f ->
                f.inputs().values().stream().anyMatch(e -> !e.animations().isEmpty()));
    }

    /**
     * Item targets carrying at least one ANIMATED input chain. Targets whose inputs are all
     * multiplier-only are left out.
     */
    public static Set<ResourceLocation> itemTargets() {
        return byItem.entrySet().stream()
                .filter(e -> hasSwings(e.getValue())).map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    /** Category targets carrying at least one ANIMATED input chain - see {@link #itemTargets()}. */
    public static Set<String> categoryTargets() {
        return byCategory.entrySet().stream()
                .filter(e -> hasSwings(e.getValue())).map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Weapon-type targets (from the embedded {@code capabilities/weapons/types/} files)
     * carrying at least one ANIMATED input chain - same filtering as {@link #itemTargets()}.
     */
    public static Set<ResourceLocation> typeTargets() {
        return byType.entrySet().stream()
                .filter(e -> hasSwings(e.getValue())).map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    /** Human-readable dump of every file targeting the weapon type, the item and the category. */
    public static String describe(ResourceLocation item, ResourceLocation weaponType, String category) {
        // Lists files in type, item, category order, each already sorted by priority.
        StringBuilder sb = new StringBuilder();
        if (weaponType != null) {
            for (MovesetFile f : byType.getOrDefault(weaponType, List.of())) {
                sb.append("[type file=").append(f.source())
                        .append(" style=").append(f.style())
                        .append(" inputs=").append(f.inputs().keySet()).append("] ");
            }
        }
        for (MovesetFile f : byItem.getOrDefault(item, List.of())) {
            sb.append("[item file=").append(f.source())
                    .append(" style=").append(f.style())
                    .append(" inputs=").append(f.inputs().keySet()).append("] ");
        }
        if (category != null) {
            for (MovesetFile f : byCategory.getOrDefault(category.toLowerCase(Locale.ROOT), List.of())) {
                sb.append("[category file=").append(f.source())
                        .append(" style=").append(f.style())
                        .append(" inputs=").append(f.inputs().keySet()).append("] ");
            }
        }
        // trim removes the trailing separator space.
        return sb.length() == 0 ? "nothing registered" : sb.toString().trim();
    }

    /** Diagnostics gate - prefixed log line only when {@link Config#ACI_DEBUG_LOGGING} is on. */
    public static void debug(String message, Object... args) {
        // The flag is checked on every call.
        if (Config.ACI_DEBUG_LOGGING.get()) Aci.LOGGER.info("[ACI] " + message, args);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        apply(files, resourceManager, profiler);
    }
}
