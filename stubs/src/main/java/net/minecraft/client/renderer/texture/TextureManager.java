// Stand-in for Minecraft's TextureManager: loaded textures by location, the particle atlas among them.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public TextureManager() {
        textures.put(TextureAtlas.f_118260_, new TextureAtlas());
    }

    public AbstractTexture m_118506_(ResourceLocation location) {
        return textures.computeIfAbsent(location, l -> new AbstractTexture());
    }
}
