// Stand-in for Minecraft's GuiGraphics: records each blit with the shader alpha at the time; a texture missing from the assets fails.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<Blit> blits = new ArrayList<>();

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float alpha) {}

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String asset = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        if (GuiGraphics.class.getClassLoader().getResource(asset) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        blits.add(new Blit(texture, x, y, width, height, RenderSystem.shaderColor[3]));
    }
}
