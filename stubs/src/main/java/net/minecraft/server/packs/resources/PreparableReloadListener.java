// Stand-in for Minecraft's PreparableReloadListener: something a datapack load runs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
