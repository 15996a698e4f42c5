/*
 * Draws six blueprint cells in a circle around a centre panel and turns a left click on one of
 * them into a RadialBlueprintActionC2SPacket. Each frame it works out whether it is assigning (a
 * pending name was passed in, or a recorded CustomBlueprintItem is held in the main hand or,
 * failing that, the off hand), colours the panel to match, and records which cell the cursor is
 * over. Each cell shows the custom blueprint stored on the client for that index, else the
 * registry's default blueprint at that index, else an empty "+n" marker. The click handler relies
 * on the hovered cell saved by the latest render and repeats the same assign test to choose
 * between placing, extracting and selecting.
 */
package com.solderix.client.gui;

import com.solderix.architect.ArchitectBlueprint;
import com.solderix.architect.ArchitectBlueprintRegistry;
import com.solderix.architect.ArchitectManager;
import com.solderix.item.custom.CustomBlueprintItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.RadialBlueprintActionC2SPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * Radial blueprint wheel for Reality Architect mode.
 *
 * <p><b>Two modes:</b>
 * <ul>
 *   <li><b>Hub mode</b> — shows the 6 cell radial wheel for
 *       browsing and selecting which blueprint to use for building.</li>
 *   <li><b>Assign mode (a pending blueprint name is set, or the player holds a recorded blueprint)</b>
 *       — clicking a slot assigns the blueprint to it.</li>
 * </ul>
 */
public class BlueprintRadialScreen extends Screen {

    /**
     * Cells are spaced 360/6 = 60 degrees apart on a circle 105 pixels from the screen centre.
     */
    private static final int SLOT_COUNT = 6;
    private static final int RADIUS = 105;

    /**
     * Holds -1 when no cell is under the cursor; it is reset and refilled on every render and then
     * read by the click handler, so a click acts on the cell found during the most recent frame.
     */
    private int hoveredSlot = -1;

    /**
     * The name of the blueprint currently waiting to be assigned to a slot.
     * When non-null the screen is in "assign mode".
     * Set after saving a new custom blueprint.
     */
    private final String pendingBlueprintName;

    /** Browse mode constructor (no pending blueprint). */
    public BlueprintRadialScreen() {
        this(null);
    }

    /** Assign mode constructor — pendingBlueprintName is the name to place in a slot. */
    public BlueprintRadialScreen(String pendingBlueprintName) {
        super(Component.m_237115_("gui.solderix.radial_blueprints.title"));
        this.pendingBlueprintName = pendingBlueprintName;
    }

    /** Opens in browse mode. */
    public static void openScreen() {
        Minecraft.m_91087_().m_91152_(new BlueprintRadialScreen());
    }

    /** Opens in assign mode — pending blueprint name must be set. */
    public static void openScreenWithPending(String blueprintName) {
        Minecraft.m_91087_().m_91152_(new BlueprintRadialScreen(blueprintName));
    }

    /**
     * Returns a decorative ItemStack for a default slot index,
     * or an empty stack for indices without an icon.
     */
    private static ItemStack getDefaultBlueprintIcon(int index) {
        // Icons follow the slot index rather than the blueprint itself, so a cell showing a
        // registry default at index i always gets the icon for i.
        return switch (index) {
            case 0 -> new ItemStack(Blocks.f_50322_);
            case 1 -> new ItemStack(Blocks.f_50652_);
            case 2 -> new ItemStack(Blocks.f_50470_);
            case 3 -> new ItemStack(Blocks.f_50062_);
            case 4 -> new ItemStack(Blocks.f_50333_);
            case 5 -> new ItemStack(Blocks.f_50705_);
            case 6 -> new ItemStack(Blocks.f_152589_);
            default -> ItemStack.f_41583_;
        };
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        this.m_280273_(graphics);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // ── Centre panel ──────────────────────────────────────────────────────
        Minecraft mc = Minecraft.m_91087_();
        // The main hand is checked first, so a recorded blueprint there wins over one in the off
        // hand; a non-blueprint item leaves the stack empty.
        ItemStack held = ItemStack.f_41583_;
        if (mc.f_91074_ != null) {
            if (mc.f_91074_.m_21205_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem) {
                held = mc.f_91074_.m_21205_();
            } else if (mc.f_91074_.m_21206_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem) {
                held = mc.f_91074_.m_21206_();
            }
        }
        boolean holdingRecorded = !held.m_41619_() && com.solderix.item.custom.CustomBlueprintItem.hasStructure(held);
        // Assigning is true either when a freshly saved name is pending or when the held blueprint
        // already contains a structure; a held but empty blueprint does not count.
        boolean isAssigning = (pendingBlueprintName != null) || holdingRecorded;

        graphics.m_280509_(cx - 58, cy - 36, cx + 58, cy + 36, 0xEE0C121E);
        graphics.m_280637_(cx - 58, cy - 36, 116, 72, isAssigning ? 0xFFFFD700 : 0xFF00B0FF);

        if (isAssigning) {
            String bName = pendingBlueprintName != null ? pendingBlueprintName : com.solderix.item.custom.CustomBlueprintItem.getBlueprintName(held);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.assign_title"),
                    cx, cy - 24, 0xFFFFD700);
            // Long names are cut to 13 characters plus an ellipsis once they pass 14, so a
            // 20-character name shows as its first 13 characters followed by "…".
            graphics.m_280653_(this.f_96547_,
                    Component.m_237113_("§e" + (bName.length() > 14 ? bName.substring(0, 13) + "…" : bName)),
                    cx, cy - 10, 0xFFFFFFFF);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.click_to_assign"),
                    cx, cy + 6, 0xFF80D8FF);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.click_hint"),
                    cx, cy + 18, 0xFFAAAAAA);
        } else {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.hub_title"),
                    cx, cy - 22, 0xFFFFD700);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.hub_sub"),
                    cx, cy - 8, 0xFFCCCCCC);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.hub_hint1"),
                    cx, cy + 6, 0xFF888888);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.solderix.radial_blueprints.hub_hint2"),
                    cx, cy + 18, 0xFF666666);
        }

        // ── 6 cells ───────────────────────────────────────────────────────────
        hoveredSlot = -1;
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Starting at -π/2 puts slot 0 straight above the centre and moves clockwise on
            // screen; slot 1 at -π/6 lands at (cx+90, cy-52) because 105·0.866 and 105·(-0.5) are
            // truncated toward zero.
            double angle = -Math.PI / 2.0 + i * (2.0 * Math.PI / SLOT_COUNT);
            int sx = cx + (int)(Math.cos(angle) * RADIUS);
            int sy = cy + (int)(Math.sin(angle) * RADIUS);

            double distSq = (mouseX - sx) * (mouseX - sx) + (mouseY - sy) * (mouseY - sy);
            // A cell counts as hovered within a circle of radius 19 pixels around its centre
            // (squared distance up to 361); the loop keeps the last matching index if the circles
            // ever overlap.
            boolean isHovered = distSq <= 19 * 19;

            if (isHovered) hoveredSlot = i;

            // Try reading a custom blueprint from the slot
            ItemStack customStack = com.solderix.architect.ArchitectManager.getClientCustomBlueprint(i);
            // A stored custom blueprint takes precedence over a registry default at the same
            // index, and a default only applies to indices below the registry count.
            boolean hasCustom = !customStack.m_41619_() && com.solderix.item.custom.CustomBlueprintItem.hasStructure(customStack);
            // Check if a default blueprint exists for this slot
            boolean hasDefault = !hasCustom && i < ArchitectBlueprintRegistry.getCount();
            boolean isEmpty = !hasCustom && !hasDefault;

            // Cells are squares with half-size 16, growing to 18 (36 pixels across) while hovered.
            int size = isHovered ? 18 : 16;

            // Cell background: custom, default or empty
            int bgColor = hasCustom  ? 0xEE12243C
                        : hasDefault ? 0xEE2A1E14
                                     : 0xAA0C1018;
            // Border: hovered, selected, or by slot type
            int borderColor;
            // Hover takes precedence over the selected-slot highlight, which takes precedence over
            // the colour for the cell's type.
            if (isHovered) {
                borderColor = 0xFFFFD700;
            } else if (com.solderix.architect.ArchitectManager.selectedBlueprintIndex == i) {
                borderColor = 0xFF00E5FF; // Highlight for the selected slot
            } else {
                borderColor = hasCustom  ? 0xFF4A90E2
                            : hasDefault ? 0xFFB87333
                                         : 0xFF404858;
            }

            graphics.m_280509_(sx - size, sy - size, sx + size, sy + size, bgColor);
            graphics.m_280637_(sx - size, sy - size, size * 2, size * 2, borderColor);

            if (hasCustom) {
                graphics.m_280480_(customStack, sx - 8, sy - 8);
                String shortName = com.solderix.item.custom.CustomBlueprintItem.getBlueprintName(customStack);
                // Cell captions allow 6 characters; longer ones keep 5 plus an ellipsis, so
                // "Castle1" becomes "Castl…".
                if (shortName.length() > 6) shortName = shortName.substring(0, 5) + "…";
                graphics.m_280653_(this.f_96547_, Component.m_237113_("§b" + shortName),
                        sx, sy + size + 2, 0xFFFFFFFF);
            } else if (hasDefault) {
                // Render default blueprint icon and name from registry
                ItemStack icon = getDefaultBlueprintIcon(i);
                if (!icon.m_41619_()) graphics.m_280480_(icon, sx - 8, sy - 8);
                ArchitectBlueprint bp = ArchitectBlueprintRegistry.getByIndex(i);
                String rawName = bp != null ? bp.getDisplayName().getString() : "";
                if (rawName.length() > 6) rawName = rawName.substring(0, 5) + "…";
                graphics.m_280653_(this.f_96547_, Component.m_237113_("§6" + rawName),
                        sx, sy + size + 2, 0xFFDDDDDD);
            } else {
                // Empty cells show their 1-based number with no caption underneath.
                graphics.m_280653_(this.f_96547_, Component.m_237113_("§8+" + (i + 1)),
                        sx, sy - 4, 0xFF666666);
            }
        }

        // ── Tooltip ───────────────────────────────────────────────────────────
        if (hoveredSlot >= 0) {
            // The tooltip repeats the loop's custom and default tests for the hovered index so its
            // text matches what the cell shows.
            ItemStack customStack = com.solderix.architect.ArchitectManager.getClientCustomBlueprint(hoveredSlot);
            boolean hasCustom = !customStack.m_41619_() && com.solderix.item.custom.CustomBlueprintItem.hasStructure(customStack);
            boolean hasDefault = !hasCustom && hoveredSlot < ArchitectBlueprintRegistry.getCount();

            List<Component> tooltips = new ArrayList<>();

            if (hasCustom) {
                String name = com.solderix.item.custom.CustomBlueprintItem.getBlueprintName(customStack);
                int count = com.solderix.item.custom.CustomBlueprintItem.getBlockCount(customStack);
                int w = com.solderix.item.custom.CustomBlueprintItem.getWidth(customStack);
                int h = com.solderix.item.custom.CustomBlueprintItem.getHeight(customStack);
                int l = com.solderix.item.custom.CustomBlueprintItem.getLength(customStack);
                tooltips.add(Component.m_237110_("gui.solderix.radial_blueprints.slot_occupied", hoveredSlot + 1, name));
                tooltips.add(Component.m_237110_("gui.solderix.radial_blueprints.slot_info", count, w, h, l));
                // In assign mode the tooltip offers only replacement; otherwise a custom cell
                // lists both select and extract, matching the click handler's plain-click and
                // shift-click paths.
                if (isAssigning) {
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_replace"));
                } else {
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_select"));
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_extract"));
                }
            } else if (hasDefault) {
                ArchitectBlueprint bp = ArchitectBlueprintRegistry.getByIndex(hoveredSlot);
                String name = bp != null ? bp.getDisplayName().getString() : "";
                // The block count for a default blueprint is taken at scale 1, independent of the
                // scale shown in the HUD.
                int count = bp != null ? bp.getBlockCount(1) : 0;
                tooltips.add(Component.m_237110_("gui.solderix.radial_blueprints.slot_default", hoveredSlot + 1, name));
                tooltips.add(Component.m_237110_("gui.solderix.radial_blueprints.slot_default_blocks", count));
                if (bp != null) {
                    tooltips.add(Component.m_237113_("§7" + bp.getDisplayDescription().getString()));
                }
                if (isAssigning) {
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_replace_default"));
                } else {
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_select"));
                }
            } else {
                tooltips.add(Component.m_237110_("gui.solderix.radial_blueprints.slot_empty", hoveredSlot + 1));
                if (isAssigning) {
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_put"));
                } else {
                    tooltips.add(Component.m_237115_("gui.solderix.radial_blueprints.action_put_hint"));
                }
            }

            graphics.m_280666_(this.f_96547_, tooltips, mouseX, mouseY);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks on a hovered cell are handled here; everything else goes to the base
        // screen.
        if (button == 0 && hoveredSlot >= 0) {
            // 1. Check if we should place a recorded structure (assign mode)
            Minecraft mc = Minecraft.m_91087_();
            ItemStack held = ItemStack.f_41583_;
            if (mc.f_91074_ != null) {
                if (mc.f_91074_.m_21205_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem) {
                    held = mc.f_91074_.m_21205_();
                } else if (mc.f_91074_.m_21206_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem) {
                    held = mc.f_91074_.m_21206_();
                }
            }
            boolean holdingRecorded = !held.m_41619_() && com.solderix.item.custom.CustomBlueprintItem.hasStructure(held);
            boolean isAssigning = (pendingBlueprintName != null) || holdingRecorded;

            // In assign mode every hovered cell, empty or occupied, gets action 1, and the local
            // selected index is updated so the highlight follows before the screen closes.
            if (isAssigning) {
                com.solderix.network.SoldeRixNetwork.INSTANCE.sendToServer(
                        new com.solderix.network.packet.RadialBlueprintActionC2SPacket(hoveredSlot, 1)); // 1 = Place
                com.solderix.architect.ArchitectManager.selectedBlueprintIndex = hoveredSlot;
                if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_184215_, 1.0f, 1.2f);
                this.m_7379_();
                return true;
            }

            // 2. If not placing:
            // Shift+Click = EXTRACT from slot & add to inventory
            // Single Click = SELECT as default building format

            // Check if it's a custom blueprint stored in the architect slot
            ItemStack slotStack = com.solderix.architect.ArchitectManager.getClientCustomBlueprint(hoveredSlot);
            boolean isCustom = !slotStack.m_41619_() && com.solderix.item.custom.CustomBlueprintItem.hasStructure(slotStack);

            // Extraction needs both a structure stored in the cell and Shift held; the screen
            // stays open afterwards so further cells can be used.
            if (isCustom && m_96638_()) { // Shift held
                com.solderix.network.SoldeRixNetwork.INSTANCE.sendToServer(
                        new com.solderix.network.packet.RadialBlueprintActionC2SPacket(hoveredSlot, 2)); // 2 = Extract
                if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_184214_, 1.0f, 0.9f); // extraction sound
                return true;
            }

            // Now try selecting as default for building (for both custom and default formats)
            com.solderix.architect.ArchitectBlueprint bp = com.solderix.architect.ArchitectManager.getBlueprintInSlot(mc.f_91074_, hoveredSlot);
            // Selection goes through ArchitectManager.getBlueprintInSlot, so both custom and
            // default cells can be chosen; when it returns null, for example on an empty cell
            // outside assign mode, nothing is sent and the click falls through.
            if (bp != null) {
                com.solderix.network.SoldeRixNetwork.INSTANCE.sendToServer(
                        new com.solderix.network.packet.RadialBlueprintActionC2SPacket(hoveredSlot, 3)); // 3 = SelectBuilder
                com.solderix.architect.ArchitectManager.selectedBlueprintIndex = hoveredSlot;
                if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 1.2f, 1.0f); // selection click sound
                this.m_7379_();
                return true;
            }
        }
        // Reached for other buttons, for clicks with no hovered cell, and for cells with no
        // blueprint to select.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() { return false; }
}
