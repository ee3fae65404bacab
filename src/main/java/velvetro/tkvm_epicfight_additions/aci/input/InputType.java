package velvetro.tkvm_epicfight_additions.aci.input;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * An open-ended registry of things that can trigger an attack, e.g. mouse <i>scroll</i> or {@code Left Mouse Button}.
 * Add to it with
 * {@link #register}.
 */
public final class InputType {
    /**
     * Iteration order is registration order, which all() exposes. The map is only touched inside
     * the synchronized static methods.
     */
    private static final Map<String, InputType> REGISTRY = new LinkedHashMap<>();

    /**
     * Must stay below REGISTRY: static fields initialise top to bottom, so register() would
     * otherwise see a null map.
     */
    public static final InputType SCROLL_UP = register("scroll_up");

    public static final InputType SCROLL_DOWN = register("scroll_down");

    public static final InputType LMB = register("lmb");

    private final String id;

    private InputType(String id) {
        this.id = id;
    }

    /** The stable, lowercase id. */
    public String id() {
        return id;
    }

    /**
     * Register (or fetch existing) input type under the id.
     *
     * @param  id    the id to register, compared case-insensitively
     * @return       the input type for that id, newly created or already existing
     */
    public static synchronized InputType register(String id) {
        // Ids are lowercased with Locale.ROOT so casing never depends on the host locale; "LMB"
        // and "lmb" give the same instance. A null id throws.
        return REGISTRY.computeIfAbsent(id.toLowerCase(Locale.ROOT), InputType::new);
    }

    /**
     * Looks up an input type by its id.
     *
     * @param  id the id to look up, compared case-insensitively
     * @return    the matching input type, or {@link Optional#empty()} if none
     */
    public static synchronized Optional<InputType> byId(String id) {
        return Optional.ofNullable(REGISTRY.get(id.toLowerCase(Locale.ROOT)));
    }

    /** An unmodifiable view of every registered input type, in registration order. */
    public static synchronized Collection<InputType> all() {
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    @Override
    public String toString() {
        return id;
    }
}
