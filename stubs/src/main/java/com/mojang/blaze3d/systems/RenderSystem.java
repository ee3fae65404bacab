// Stand-in for blaze3d's RenderSystem: keeps the shader colour, shader, blend and depth state.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Only records state in public static fields; unlike the real class it makes no GL calls and does
 * no render-thread checks.
 */
public class RenderSystem {
    public static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static ShaderInstance shader;
    public static boolean blend;
    public static boolean depthTest = true;
    public static boolean depthMask = true;
    public static Object[] blendFunc = defaultFunc();

    private static Object[] defaultFunc() {
        return new Object[] {GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO};
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc = defaultFunc();
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFunc = new Object[] {srcColor, dstColor, srcAlpha, dstAlpha};
    }
}
