// Stand-in for Forge's ForgeRegistry: a map of ids to values and values (by identity) to ids.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        values.put(key, value);
        keys.put(value, key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        // Unknown ids give null, unlike Forge's item registry, which returns air.
        return values.get(key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return values.containsKey(key);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Set.copyOf(values.keySet());
    }
}
