// Stand-in for Minecraft 1.20.1's GuiGraphics: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing but items, through the item renderer. It keeps its pose stack, and records the text, items and
 * textures handed to it in order so a caller can read back what a screen or overlay would have shown.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public final List<ResourceLocation> textures = new ArrayList<>();
    public int fills;

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        fills++;
    }

    public void m_280024_(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        fills++;
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        fills++;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.plainText(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        texts.add(text.getString());
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) {
            texts.add(line.getString());
        }
    }

    /** A stack drawn in the 16-pixel slot at x, y through the item renderer in GUI context, its batch ended at once. */
    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(stack);
        Minecraft mc = Minecraft.m_91087_();
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150.0F);
        pose.m_85841_(16.0F, -16.0F, 16.0F);
        mc.m_91291_().m_269128_(stack, ItemDisplayContext.GUI, 15728880, OverlayTexture.f_118083_, pose,
                mc.m_91269_().m_110104_(), mc.f_91073_, 0);
        mc.m_91269_().m_110104_().m_109911_();
        pose.m_85849_();
    }

    public void m_280203_(ItemStack stack, int x, int y) {
        m_280480_(stack, x, y);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        textures.add(texture);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    public void m_280246_(float r, float g, float b, float a) {
    }

    public void m_280262_() {
    }

    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    public void m_280618_() {
    }
}
