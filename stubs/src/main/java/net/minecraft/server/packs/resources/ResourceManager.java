// Stand-in for Minecraft's ResourceManager: the JSON files of the loaded datapacks under a folder.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Every data/<ns>/<folder>/**.json, keyed <ns>:<path under folder without .json>. */
    Map<ResourceLocation, Path> listJson(String folder);
}
