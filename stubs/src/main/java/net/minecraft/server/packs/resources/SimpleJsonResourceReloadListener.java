// Stand-in for Minecraft's SimpleJsonResourceReloadListener: parses every JSON file of its folder and hands the map on; a file that does not parse is logged and left out.
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> prepared = new HashMap<>();
        for (Map.Entry<ResourceLocation, Path> file : manager.listJson(directory).entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue())) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) prepared.put(file.getKey(), json);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}", file.getKey(), file.getValue(), e);
            }
        }
        // Unlike Minecraft, which parses on a background executor and applies later on the game
        // thread, this stub does both at once on the caller's thread, with an empty profiler.
        m_5787_(prepared, manager, ProfilerFiller.EMPTY);
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> prepared, ResourceManager manager, ProfilerFiller profiler);
}
