/*
 * Draws a pulsing cyan glow over the soul heart item in GUI slots, timed by the system clock
 * rather than by game ticks. The single INSTANCE is registered for that item through register, and
 * render returns false on both of its paths.
 */
package com.solderix.client.renderer;

import com.solderix.item.ModItems;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;

public class SoulHeartItemDecorator implements IItemDecorator {
    public static final SoulHeartItemDecorator INSTANCE = new SoulHeartItemDecorator();
    private static final ResourceLocation HEART_TEXTURE = new ResourceLocation("solderix", "textures/item/soul_heart.png");

    public static void register(RegisterItemDecorationsEvent event) {
        event.register(ModItems.SOUL_HEART.get(), INSTANCE);
    }

    @Override
    public boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        // Returns before touching any render state for every other stack.
        if (!stack.m_150930_(ModItems.SOUL_HEART.get())) {
            return false;
        }

        // Heartbeat pulse pattern (1.25 second cycle, 48 BPM)
        long millis = System.currentTimeMillis();
        // millis modulo 1250 gives the position in the cycle as 0..1. For example, 112 ms into a
        // cycle gives 0.0896, where the first peak is almost at its top of 1.0.
        float cycle = (float)((millis % 1250L) / 1250.0);
        
        float pulse = 0;
        // The first peak reaches 1.0 at cycle 0.09 and the second reaches 0.7 at 0.31. From 0.18
        // to 0.22 and from 0.4 onward, pulse holds the 0.02 baseline.
        if (cycle < 0.18f) {
            // Primary heartbeat peak
            float t = cycle / 0.18f;
            pulse = (float) Math.sin(t * Math.PI);
        } else if (cycle >= 0.22f && cycle < 0.4f) {
            // Weaker secondary peak
            float t = (cycle - 0.22f) / 0.18f;
            pulse = 0.7f * (float) Math.sin(t * Math.PI);
        } else {
            // Low baseline glow
            pulse = 0.02f;
        }

        guiGraphics.m_280168_().m_85836_();
        // Elevate over the item texture in the GUI coordinates (Z-axis offset)
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 200.0f);

        // With depth testing off and the 200 Z shift, the glow draws over the item. The
        // SRC_ALPHA/ONE blend adds its colour to what is underneath, so it only brightens.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);

        // Draw the glowing outlines / halo
        if (pulse > 0.08f) {
            // The 0.08 threshold means the 0.02 baseline never draws a halo. Halo alpha peaks at
            // 0.25, and the four copies each sit one pixel off centre.
            float haloAlpha = pulse * 0.25f;
            guiGraphics.m_280246_(0.0f, 0.85f, 1.0f, haloAlpha);
            RenderSystem.setShaderColor(0.0f, 0.85f, 1.0f, haloAlpha);
            
            // 4-way offset pass for soft glow
            guiGraphics.m_280163_(HEART_TEXTURE, xOffset - 1, yOffset, 0.0f, 0.0f, 16, 16, 16, 16);
            guiGraphics.m_280163_(HEART_TEXTURE, xOffset + 1, yOffset, 0.0f, 0.0f, 16, 16, 16, 16);
            guiGraphics.m_280163_(HEART_TEXTURE, xOffset, yOffset - 1, 0.0f, 0.0f, 16, 16, 16, 16);
            guiGraphics.m_280163_(HEART_TEXTURE, xOffset, yOffset + 1, 0.0f, 0.0f, 16, 16, 16, 16);
        }

        // Draw bright core
        float coreAlpha = 0.05f + 0.8f * pulse;
        // coreAlpha runs from 0.066 at the baseline to 0.85 at the first peak.
        guiGraphics.m_280246_(0.2f, 0.95f, 1.0f, coreAlpha);
        RenderSystem.setShaderColor(0.2f, 0.95f, 1.0f, coreAlpha);
        guiGraphics.m_280163_(HEART_TEXTURE, xOffset, yOffset, 0.0f, 0.0f, 16, 16, 16, 16);

        // Reset states
        guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        // Colour, blend and depth test are restored before the pop so later GUI drawing does not
        // inherit the tint or the additive blend.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        
        guiGraphics.m_280168_().m_85849_();

        return false;
    }
}
