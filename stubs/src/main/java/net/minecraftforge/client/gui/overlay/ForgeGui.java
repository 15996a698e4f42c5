// Stand-in for Forge 47's ForgeGui: only the members this mod calls.
package net.minecraftforge.client.gui.overlay;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/** The in-game HUD: draws every registered overlay in order (drawing itself does nothing). */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Plumbing: one HUD frame at the client's GUI size: the hotbar's stacks with their decorations, then every overlay. */
    public void render(GuiGraphics graphics, float partialTick) {
        if (minecraft.f_91074_ != null) {
            for (int i = 0; i < 9; i++) {
                ItemStack stack = minecraft.f_91074_.m_150109_().m_8020_(i);
                int x = minecraft.guiWidth / 2 - 88 + i * 20, y = minecraft.guiHeight - 19;
                if (stack.m_41619_()) continue;
                graphics.m_280480_(stack, x, y);
                for (IItemDecorator decorator : RegisterItemDecorationsEvent.decorators(stack.m_41720_())) {
                    decorator.render(graphics, minecraft.f_91062_, stack, x, y);
                }
            }
        }
        for (Map.Entry<ResourceLocation, IGuiOverlay> entry : RegisterGuiOverlaysEvent.overlays().entrySet()) {
            entry.getValue().render(this, graphics, partialTick, minecraft.guiWidth, minecraft.guiHeight);
        }
    }
}
