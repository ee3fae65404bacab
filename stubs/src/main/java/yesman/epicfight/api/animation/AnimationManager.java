// Stand-in for Epic Fight's AnimationManager: animations registered through builders, found by registry name or numeric id.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Registers animations from the builders an AnimationRegistryEvent collects: build runs each
 * builder in the order it was added, and nextAccessor names an animation namespace:path, gives it
 * the next id counting from 1 and stores it under both name and id. Once all builders have run,
 * build calls postInit on each animation made during that call. A repeated name throws; byKey
 * throws for an unknown name, while byId returns null.
 */
public class AnimationManager {
    private static final Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> BY_NAME = new LinkedHashMap<>();
    private static final Map<Integer, AnimationAccessor<? extends StaticAnimation>> BY_ID = new HashMap<>();
    private static int nextId = 1;

    /** Throws for an id that is not registered. */
    public static AssetAccessor<? extends StaticAnimation> byKey(String id) {
        AnimationAccessor<? extends StaticAnimation> accessor = BY_NAME.get(ResourceLocation.parse(id));
        if (accessor == null) throw new IllegalArgumentException("No animation with id " + id);
        return accessor;
    }

    public static AssetAccessor<? extends StaticAnimation> byId(int id) {
        return BY_ID.get(id);
    }

    public static Collection<AnimationAccessor<? extends StaticAnimation>> all() {
        return BY_NAME.values();
    }

    /** Runs the builders the event collected, then post-initialises each animation they made. */
    public static void build(AnimationRegistryEvent event) {
        List<AnimationAccessor<? extends StaticAnimation>> made = new ArrayList<>();
        for (Map.Entry<String, Consumer<AnimationBuilder>> builder : event.builders) {
            builder.getValue().accept(new AnimationBuilder(builder.getKey(), made));
        }
        made.forEach(accessor -> accessor.get().postInit());
    }

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        int id();
    }

    private static final class Accessor<A extends StaticAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation name;
        private final int id;
        private A animation;

        private Accessor(ResourceLocation name, int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public A get() {
            return animation;
        }

        @Override
        public ResourceLocation registryName() {
            return name;
        }

        @Override
        public int id() {
            return id;
        }

        @Override
        public String toString() {
            return name.toString();
        }
    }

    public static class AnimationRegistryEvent extends Event {
        private final List<Map.Entry<String, Consumer<AnimationBuilder>>> builders = new ArrayList<>();

        public void newBuilder(String namespace, Consumer<AnimationBuilder> builder) {
            builders.add(Map.entry(namespace, builder));
        }
    }

    public static class AnimationBuilder {
        private final String namespace;
        private final List<AnimationAccessor<? extends StaticAnimation>> made;

        private AnimationBuilder(String namespace, List<AnimationAccessor<? extends StaticAnimation>> made) {
            this.namespace = namespace;
            this.made = made;
        }

        public <T extends StaticAnimation> AnimationAccessor<T> nextAccessor(String path, Function<AnimationAccessor<T>, T> factory) {
            ResourceLocation name = new ResourceLocation(namespace, path);
            if (BY_NAME.containsKey(name)) throw new IllegalStateException("Duplicate animation " + name);
            Accessor<T> accessor = new Accessor<>(name, nextId++);
            accessor.animation = factory.apply(accessor);
            BY_NAME.put(name, accessor);
            BY_ID.put(accessor.id, accessor);
            made.add(accessor);
            return accessor;
        }
    }
}
