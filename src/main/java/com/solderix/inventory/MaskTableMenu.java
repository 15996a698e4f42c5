/*
 * Runs the mask table's two-input crafting menu, where a blank mask and a paint go in and a
 * painted mask appears in the result slot. Every change to the input container triggers a
 * recompute of the result. That recompute checks the base item, the enhanced-base rule and the
 * paint-to-mask mapping. Taking the result consumes one of each input, plays a sound at the table
 * and recomputes again. Shift-clicks are routed by slot index between the three table slots and
 * the 36 player slots. Inputs left in the table go back to the player when the menu closes.
 */
package com.solderix.inventory;

import com.solderix.block.ModBlocks;
import com.solderix.item.ModItems;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MaskTableMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    /**
     * The anonymous subclass turns every change notice into a result recompute, so placing or
     * removing an input refreshes the result slot with no other hook.
     */
    private final Container inputContainer = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            MaskTableMenu.this.m_6199_(this);
        }
    };
    private final ResultContainer resultContainer = new ResultContainer();

    /**
     * Maps each of the ten paints to its mask by identity comparison. Anything else yields null,
     * which callers treat as not a paint; that includes enchanted paint.
     */
    public static Item getMaskForPaint(Item paint) {
        if (paint == ModItems.PAINT_WHITE.get()) return ModItems.OWL_MASK.get();
        if (paint == ModItems.PAINT_BLUE.get()) return ModItems.DIVER_MASK.get();
        if (paint == ModItems.PAINT_ORANGE.get()) return ModItems.FIRE_MASK.get();
        if (paint == ModItems.PAINT_YELLOW.get()) return ModItems.SPEED_MASK.get();
        if (paint == ModItems.PAINT_GREEN.get()) return ModItems.CREEPER_MASK.get();
        if (paint == ModItems.PAINT_PURPLE.get()) return ModItems.HEALING_MASK.get();
        if (paint == ModItems.PAINT_BROWN.get()) return ModItems.MINER_MASK.get();
        if (paint == ModItems.PAINT_RED.get()) return ModItems.WARRIOR_MASK.get();
        if (paint == ModItems.PAINT_CYAN.get()) return ModItems.WANDERER_MASK.get();
        if (paint == ModItems.PAINT_BLACK.get()) return ModItems.DEAD_MASK.get();
        return null;
    }

    /**
     * Cyan and black paint work only on an enhanced blank. For example, cyan on a plain blank
     * gives an empty result, while cyan on an enhanced blank gives a wanderer mask.
     */
    public static boolean requiresEnhancedBase(Item paint) {
        return paint == ModItems.PAINT_CYAN.get() || paint == ModItems.PAINT_BLACK.get();
    }

    /**
     * This is the buffer constructor used by the menu type factory. The buffer is ignored and the
     * null access is used, so level-bound actions such as the take sound and returning inputs do
     * nothing here.
     */
    public MaskTableMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, ContainerLevelAccess.f_39287_);
    }

    public MaskTableMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ModMenuTypes.MASK_TABLE_MENU.get(), containerId);
        this.access = access;

        // Slot order fixes the indices that quick-move relies on: 0 is the base, 1 the paint, 2
        // the result, 3 to 29 the main inventory and 30 to 38 the hotbar.
        this.m_38897_(new Slot(inputContainer, 0, 31, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.BLANK_MASK.get()) || stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get());
            }
        });

        this.m_38897_(new Slot(inputContainer, 1, 73, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Enchanted paint may be placed here, but it has no mask mapping, so on its own it
                // never produces a result.
                return getMaskForPaint(stack.m_41720_()) != null || stack.m_150930_(ModItems.ENCHANTED_PAINT.get());
            }
        });

        this.m_38897_(new Slot(resultContainer, 2, 131, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Shrinking the stacks directly sends no change notice, so the explicit recompute
                // below is needed. For example, with one blank left the base becomes empty and the
                // result is cleared.
                inputContainer.m_8020_(0).m_41774_(1);
                inputContainer.m_8020_(1).m_41774_(1);
                access.m_39292_((level, pos) -> {
                    level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, 1.0F);
                });
                m_6199_(inputContainer);
                super.m_142406_(player, stack);
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the main grid. For row 1, column 2 the index is 2
                // + 9 + 9 = 20, drawn at x 44, y 102.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 sit in a single row at y 142.
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(Container container) {
        ItemStack base = inputContainer.m_8020_(0);
        ItemStack paint = inputContainer.m_8020_(1);

        if (base.m_41619_() || paint.m_41619_() || (!base.m_150930_(ModItems.BLANK_MASK.get()) && !base.m_150930_(ModItems.ENHANCED_BLANK_MASK.get()))) {
            resultContainer.m_6836_(0, ItemStack.f_41583_);
        } else if (requiresEnhancedBase(paint.m_41720_()) && !base.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
            resultContainer.m_6836_(0, ItemStack.f_41583_);
        } else {
            Item resultItem = getMaskForPaint(paint.m_41720_());
            if (resultItem != null) {
                resultContainer.m_6836_(0, new ItemStack(resultItem));
            } else {
                resultContainer.m_6836_(0, ItemStack.f_41583_);
            }
        }
        // Pushes the new result to the watching client.
        this.m_38946_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Inputs still in the table are handed back to the player. With the null access this does
        // nothing, so the return happens on the side holding a real level.
        this.access.m_39292_((level, pos) -> this.m_150411_(player, inputContainer));
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the player is within reach of a mask table block at the
        // stored position.
        return m_38889_(access, player, ModBlocks.MASK_TABLE.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            itemstack = stackInSlot.m_41777_();
            if (index == 2) {
                // The result fills the player inventory starting from the hotbar end. The slot is
                // then told how many items moved.
                if (!this.m_38903_(stackInSlot, 3, 39, true)) return ItemStack.f_41583_;
                slot.m_40234_(stackInSlot, itemstack);
            } else if (index == 0 || index == 1) {
                if (!this.m_38903_(stackInSlot, 3, 39, false)) return ItemStack.f_41583_;
            } else {
                // From the player inventory, blanks go to the base slot and paints to the paint
                // slot. Any other item swaps between the main grid and the hotbar.
                if (stackInSlot.m_150930_(ModItems.BLANK_MASK.get()) || stackInSlot.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
                    if (!this.m_38903_(stackInSlot, 0, 1, false)) return ItemStack.f_41583_;
                } else if (getMaskForPaint(stackInSlot.m_41720_()) != null || stackInSlot.m_150930_(ModItems.ENCHANTED_PAINT.get())) {
                    if (!this.m_38903_(stackInSlot, 1, 2, false)) return ItemStack.f_41583_;
                } else if (index >= 3 && index < 30) {
                    if (!this.m_38903_(stackInSlot, 30, 39, false)) return ItemStack.f_41583_;
                } else if (index >= 30 && index < 39) {
                    if (!this.m_38903_(stackInSlot, 3, 30, false)) return ItemStack.f_41583_;
                }
            }
            if (stackInSlot.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            // If no items moved, the method returns empty to stop the repeated quick-move.
            // Otherwise the slot's take handler runs, and for the result slot that handler
            // consumes the inputs.
            if (stackInSlot.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
            slot.m_142406_(player, stackInSlot);
        }
        return itemstack;
    }
}
