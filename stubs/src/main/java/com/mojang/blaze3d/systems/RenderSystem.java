// Stand-in for Minecraft 1.20.1's RenderSystem: only the members this mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

/** No GL here: the calls keep the last state set so a caller can read it back, and draw nothing. */
public class RenderSystem {
    public static boolean blend;
    public static boolean depthTest = true;
    public static boolean depthMask = true;
    public static float lineWidth = 1.0F;
    public static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static Supplier<ShaderInstance> shader;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void lineWidth(float width) {
        lineWidth = width;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }
}
