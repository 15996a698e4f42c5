package com.solderix.client.gui;

import com.solderix.architect.ArchitectBlueprint;
import com.solderix.architect.ArchitectManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * HUD overlay for Reality Architect mode.
 * Shows a compact two-line info bar at the top-center of the screen:
 * blueprint details on the first line and a context hint on the second.
 * Only rendered when Reality Architect mode is active and a blueprint is selected.
 */
public class ArchitectOverlay implements IGuiOverlay {

    /**
     * One shared instance is enough because render keeps no state of its own and reads everything
     * from the player and ArchitectManager on every frame.
     */
    public static final ArchitectOverlay INSTANCE = new ArchitectOverlay();

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        // Don't show if no player, or the HUD is hidden
        if (player == null || mc.f_91066_.f_92062_) return;

        // Only show when Reality Architect mode is active
        if (!ArchitectManager.isRealityArchitectActive(player)) return;

        ArchitectBlueprint blueprint = ArchitectManager.getSelectedBlueprint(player);
        // With Architect mode on but no blueprint selected, nothing is drawn, not even the hint
        // line.
        if (blueprint == null) return;

        int cx = screenWidth / 2;
        int y  = 8;

        // ── Line 1: blueprint name + scale + rotation + height ────────────
        String name = (blueprint.getId().startsWith("custom_") ? "§6[★] " : "") + blueprint.getDisplayName().getString();
        // The block count uses the current scale, so it changes as the scale changes rather than
        // showing the base count.
        String blocksStr = Component.m_237110_("overlay.solderix.architect.blocks", blueprint.getBlockCount(ArchitectManager.currentScale)).getString();
        // Only non-negative offsets get an explicit sign, because negatives already carry '-'. For
        // example, 3 gives "+3", 0 gives "+0" and -2 gives "-2".
        String heightStr = (ArchitectManager.currentHeightOffset >= 0 ? "+" : "") + ArchitectManager.currentHeightOffset;

        String line1 = Component.m_237110_("overlay.solderix.architect.info",
                name, ArchitectManager.currentScale, ArchitectManager.currentRotation, heightStr, blocksStr).getString();

        // ── Line 2: context-sensitive hint ────────────────────────────────
        String line2;
        int borderColor;

        // The hint comes from which of the two positions is set. The quarry-only and both-set
        // states share the green border and differ only in text.
        if (ArchitectManager.lockedTargetPos == null && ArchitectManager.quarryPointA == null) {
            // No target locked
            line2 = Component.m_237115_("overlay.solderix.architect.hint_default").getString();
            borderColor = 0xFF00B0FF; // Cyan
        } else if (ArchitectManager.lockedTargetPos != null && ArchitectManager.quarryPointA == null) {
            // Ghost structure is locked
            line2 = Component.m_237115_("overlay.solderix.architect.hint_target_locked").getString();
            borderColor = 0xFFFFD700; // Gold
        } else if (ArchitectManager.lockedTargetPos == null && ArchitectManager.quarryPointA != null) {
            // Quarry point A selected
            line2 = Component.m_237115_("overlay.solderix.architect.hint_quarry_selected").getString();
            borderColor = 0xFF00E676; // Green
        } else {
            // Both locked / building state
            line2 = Component.m_237115_("overlay.solderix.architect.hint_building").getString();
            borderColor = 0xFF00E676; // Green
        }

        // ── Draw background panel ──────────────────────────────────────────
        int w1 = mc.f_91062_.m_92895_(line1);
        int w2 = mc.f_91062_.m_92895_(line2);
        // 12 px of padding splits into 6 px on each side of the wider line. For example, lines 150
        // and 90 px wide give a 162 px panel.
        int panelW = Math.max(w1, w2) + 12;
        // 22 px fits two text rows drawn at y+3 and y+12.
        int panelH = 22;
        // Integer halving centres the panel on cx. Each text line is centred on its own width, so
        // the shorter line does not start at the panel edge.
        int x = cx - panelW / 2;

        // Dark semi-transparent background
        graphics.m_280509_(x, y, x + panelW, y + panelH, 0xCC101014);

        // Colored outline
        graphics.m_280637_(x, y, panelW, panelH, borderColor);

        // ── Draw text lines ───────────────────────────────────────────────
        // Line 1 — name and details
        graphics.m_280056_(mc.f_91062_, line1, cx - w1 / 2, y + 3, 0xFFFFFF, true);

        // Line 2 — hint
        graphics.m_280056_(mc.f_91062_, line2, cx - w2 / 2, y + 12, 0xFFFFFF, true);
    }
}
