// Stand-in for Minecraft's TextureAtlas: the particle atlas and the sprites it holds (vanilla's generic_0..7); others give the missing sprite.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118260_ = new ResourceLocation("minecraft", "textures/atlas/particles.png");
    private static final ResourceLocation MISSING = new ResourceLocation("minecraft", "missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas() {
        for (int i = 0; i < 8; i++) {
            ResourceLocation id = new ResourceLocation("minecraft", "generic_" + i);
            sprites.put(id, new TextureAtlasSprite(id));
        }
    }

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        return sprites.getOrDefault(name, new TextureAtlasSprite(MISSING));
    }
}
