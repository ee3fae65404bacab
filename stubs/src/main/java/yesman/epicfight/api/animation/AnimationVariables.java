// Stand-in for Epic Fight's animation variables: values an animator keeps by key.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

public class AnimationVariables {
    private final Map<Key<?>, Object> values = new HashMap<>();

    public record Key<T>(String name) {}

    public <T> void put(Key<T> key, T value, boolean synchronize) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }
}
