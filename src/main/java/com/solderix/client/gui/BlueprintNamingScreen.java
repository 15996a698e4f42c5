/*
 * Collects a name for a custom blueprint covering the box between two corner positions and passes
 * it to the server. The corners are fixed when the screen is built; the setup method adds a
 * focused, pre-filled name box plus Save and Cancel buttons, and both the Save button and the
 * Enter keys lead into onSave. A save sends the corners and trimmed name in a
 * SaveCustomBlueprintC2SPacket, clears the client-side selection in ArchitectManager, and then
 * replaces this screen with the radial wheel in assign mode for that name.
 */
package com.solderix.client.gui;

import com.solderix.architect.ArchitectManager;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.SaveCustomBlueprintC2SPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Screen for naming a custom blueprint after selecting an area between two positions.
 * On confirm, sends the name + positions to the server.
 */
public class BlueprintNamingScreen extends Screen {

    /**
     * Corners of the recorded box, in either order; only their per-axis differences are used here,
     * and both are sent to the server as given.
     */
    private final BlockPos posA;
    private final BlockPos posB;
    private EditBox nameBox;

    public BlueprintNamingScreen(BlockPos posA, BlockPos posB) {
        super(Component.m_237115_("gui.solderix.blueprint_naming.title"));
        this.posA = posA;
        this.posB = posB;
    }

    /** Open this screen on the client. */
    public static void openScreen(BlockPos posA, BlockPos posB) {
        Minecraft.m_91087_().m_91152_(new BlueprintNamingScreen(posA, posB));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // The 180-wide box starts at cx-90 so it is centred, and the 90-wide buttons below start
        // at cx-95 and cx+5, leaving a 10-pixel gap so the pair is centred too.
        nameBox = new EditBox(this.f_96547_, cx - 90, cy - 10, 180, 20,
                Component.m_237115_("gui.solderix.blueprint_naming.placeholder"));
        // Names are capped at 32 characters and start with a localized default, so confirming
        // straight away still has a name to save.
        nameBox.m_94199_(32);
        nameBox.m_94144_(Component.m_237115_("gui.solderix.blueprint_naming.default_name").getString());
        nameBox.m_93692_(true);
        this.m_7787_(nameBox);

        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.solderix.blueprint_naming.save"), b -> onSave()
        ).m_252987_(cx - 95, cy + 25, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.solderix.blueprint_naming.cancel"), b -> this.m_7379_()
        ).m_252987_(cx + 5, cy + 25, 90, 20).m_253136_());
    }

    private void onSave() {
        // Trimming means a blank or all-space name does nothing and the screen stays open; the
        // trimmed string is both what the server receives and the pending name shown on the wheel.
        String name = nameBox.m_94155_().trim();
        if (!name.isEmpty()) {
            // Send recording request to server
            com.solderix.network.SoldeRixNetwork.INSTANCE.sendToServer(
                    new com.solderix.network.packet.SaveCustomBlueprintC2SPacket(posA, posB, name)
            );
            
            // Reset the selected area
            com.solderix.architect.ArchitectManager.resetBlueprintSelection();
            
            // Open the radial wheel so the player can assign the structure to a slot
            Minecraft.m_91087_().m_91152_(new BlueprintRadialScreen(name));
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Both the main Enter key (257) and keypad Enter (335) save, and the key is consumed even
        // when a blank name makes onSave send nothing.
        if (keyCode == 257 || keyCode == 335) { // Enter
            onSave();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g); // render background
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Panel background
        g.m_280509_(cx - 110, cy - 65, cx + 110, cy + 55, 0xEE101624);
        g.m_280637_(cx - 110, cy - 65, 220, 120, 0xFF00B0FF);

        // Labels
        g.m_280653_(this.f_96547_,
                Component.m_237115_("gui.solderix.blueprint_naming.title"),
                cx, cy - 52, 0xFFFFD700);

        // Size info
        int dx = Math.abs(posA.m_123341_() - posB.m_123341_()) + 1;
        // Sizes count blocks inclusively: corners at x=3 and x=7 give 7-3+1 = 5 along that axis,
        // and equal corners give 1.
        int dy = Math.abs(posA.m_123342_() - posB.m_123342_()) + 1;
        int dz = Math.abs(posA.m_123343_() - posB.m_123343_()) + 1;
        g.m_280653_(this.f_96547_,
                Component.m_237110_("gui.solderix.blueprint_naming.size", dx, dy, dz),
                cx, cy - 32, 0x88CCE8FF);

        // The name box is drawn explicitly after the panel and labels so it sits on top of them.
        nameBox.m_88315_(g, mouseX, mouseY, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
