// Stand-in for Epic Fight's StateSpectrum: states that hold over time windows of an animation.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StateSpectrum {
    private final List<TimePair> pairs = new ArrayList<>();

    private record TimePair(Function<LivingEntityPatch<?>, Float> start, Function<LivingEntityPatch<?>, Float> end,
                            Map<EntityState.StateFactor<?>, Object> states) {}

    void readFrom(Blueprint blueprint) {
        pairs.clear();
        blueprint.pairs.forEach(p -> pairs.add(new TimePair(p.start(), p.end(), new LinkedHashMap<>(p.states()))));
    }

    /** The value of the first window holding the state at this time, or the state's default. */
    @SuppressWarnings("unchecked")
    <T> T getState(EntityState.StateFactor<T> factor, LivingEntityPatch<?> patch, float time) {
        for (TimePair pair : pairs) {
            if (pair.states().containsKey(factor) && time >= pair.start().apply(patch) && time < pair.end().apply(patch)) {
                return (T) pair.states().get(factor);
            }
        }
        return factor.defaultValue();
    }

    public static class Blueprint {
        private final List<TimePair> pairs = new ArrayList<>();

        public Blueprint newTimePair(float start, float end) {
            return newVariableTimePair(patch -> start, patch -> end);
        }

        public Blueprint newVariableTimePair(Function<LivingEntityPatch<?>, Float> start, Function<LivingEntityPatch<?>, Float> end) {
            pairs.add(new TimePair(start, end, new LinkedHashMap<>()));
            return this;
        }

        /** Sets the state in the window opened last. */
        public <T> Blueprint addState(EntityState.StateFactor<T> factor, T value) {
            pairs.get(pairs.size() - 1).states().put(factor, value);
            return this;
        }

        /** Removes the state from every window; windows left with no state go. */
        public Blueprint removeState(EntityState.StateFactor<?> factor) {
            pairs.forEach(p -> p.states().remove(factor));
            pairs.removeIf(p -> p.states().isEmpty());
            return this;
        }
    }
}
