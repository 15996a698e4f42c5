/*
 * Draws the GUI slot icon of the alchemical block item in two halves: the original block's item
 * clipped to the left 8 pixels and the visual block's item clipped to the right 8. Two coloured
 * one-pixel columns mark the seam, and the stack count is drawn on top. register attaches the
 * single INSTANCE to that item through the decoration event. AlchemicalItemRenderer and the baked
 * model both draw nothing in GUI context, so this drawing is what shows in the slot.
 */
package com.solderix.client.renderer;

import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.item.ModItems;
import com.solderix.item.custom.AlchemicalBlockItem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;

import org.joml.Matrix4f;

public class AlchemicalItemDecorator implements IItemDecorator {
    public static final AlchemicalItemDecorator INSTANCE = new AlchemicalItemDecorator();

    public static void register(RegisterItemDecorationsEvent event) {
        event.register(ModItems.ALCHEMICAL_BLOCK.get(), INSTANCE);
    }

    @Override
    public boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        // For any other item it returns false and draws nothing.
        if (!stack.m_150930_(ModItems.ALCHEMICAL_BLOCK.get())) return false;

        BlockState orig = AlchemicalBlockItem.getOriginalState(stack);
        BlockState visual = AlchemicalBlockItem.getVisualState(stack);

        // Same rule as the baked model's overrides: missing, m_60795_ or transmuted-block states
        // become the Blocks.f_50069_ default state.
        if (orig == null || orig.m_60795_() || orig.m_60734_() instanceof AlchemicalTransmutedBlock) orig = Blocks.f_50069_.m_49966_();
        if (visual == null || visual.m_60795_() || visual.m_60734_() instanceof AlchemicalTransmutedBlock) visual = Blocks.f_50069_.m_49966_();

        Item origItem = orig.m_60734_().m_5456_();
        Item visualItem = visual.m_60734_().m_5456_();

        // Map recursive or broken references to safe fallbacks.
        if (origItem == Items.f_41852_ || origItem == ModItems.ALCHEMICAL_BLOCK.get()) origItem = Items.f_41905_;
        if (visualItem == Items.f_41852_ || visualItem == ModItems.ALCHEMICAL_BLOCK.get()) visualItem = Items.f_41905_;

        ItemStack origStack = new ItemStack(origItem);
        ItemStack visualStack = new ItemStack(visualItem);

        Matrix4f pose = guiGraphics.m_280168_().m_85850_().m_252922_();
        // The clip rectangle is given in absolute screen pixels, while items are drawn at the
        // offsets through the current pose, so the pose's translation (m30, m31) is added. For
        // example, a translation of 100,50 with offsets 8,8 puts the left half at x 108 to 116.
        int absGuiX = Math.round(pose.m30() + xOffset);
        int absGuiY = Math.round(pose.m31() + yOffset);

        // Left half: original item; right half: visual item.
        guiGraphics.m_280588_(absGuiX, absGuiY, absGuiX + 8, absGuiY + 16);
        guiGraphics.m_280480_(origStack, xOffset, yOffset);
        guiGraphics.m_280262_();
        guiGraphics.m_280618_();

        guiGraphics.m_280588_(absGuiX + 8, absGuiY, absGuiX + 16, absGuiY + 16);
        guiGraphics.m_280480_(visualStack, xOffset, yOffset);
        guiGraphics.m_280262_();
        guiGraphics.m_280618_();

        guiGraphics.m_280168_().m_85836_(); // Save the pose
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F); // Draw above the item models

        // Two one-pixel-wide columns at x+7 and x+8 meet at the seam between the halves, each in
        // its own colour.
        guiGraphics.m_280509_(xOffset + 7, yOffset, xOffset + 8, yOffset + 16, 0xAA7B1FA2);
        guiGraphics.m_280509_(xOffset + 8, yOffset, xOffset + 9, yOffset + 16, 0xEEBA68C8);

        // Draw the stack count in the usual corner position.
        if (stack.m_41613_() != 1) {
            String countText = String.valueOf(stack.m_41613_());
            // The text is right-aligned to xOffset + 17 and sits 9 pixels below the top; for text
            // 12 pixels wide it starts at xOffset + 5. A count of exactly 1 is not drawn.
            guiGraphics.m_280056_(font, countText, xOffset + 19 - 2 - font.m_92895_(countText), yOffset + 6 + 3, 0xFFFFFF, true);
        }

        guiGraphics.m_280168_().m_85849_(); // Restore the pose

        return true;
    }
}
