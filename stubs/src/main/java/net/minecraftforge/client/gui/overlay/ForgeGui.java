// Stand-in for Forge 47's ForgeGui: only the members this mod calls.
package net.minecraftforge.client.gui.overlay;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/** The in-game HUD: draws every registered overlay in order (drawing itself does nothing). */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Plumbing: one HUD frame at the client's GUI size. */
    public void render(GuiGraphics graphics, float partialTick) {
        for (Map.Entry<ResourceLocation, IGuiOverlay> entry : RegisterGuiOverlaysEvent.overlays().entrySet()) {
            entry.getValue().render(this, graphics, partialTick, minecraft.guiWidth, minecraft.guiHeight);
        }
    }
}
