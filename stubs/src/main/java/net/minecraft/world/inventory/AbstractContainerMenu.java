// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** An open container screen's server side: its slots, in the order they were added, and the carried stack. */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final int containerId;
    private ItemStack carried = ItemStack.f_41583_;
    private int stateId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    /** Plumbing: the id the menu was opened with. */
    public int containerId() {
        return containerId;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** Counts a change of the menu's contents and answers the new state number. */
    public int m_182424_() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    /**
     * Plumbing: a left click on the slot, as the player's cursor does it: picks the slot's stack up
     * onto the cursor, puts the carried stack down (as much as the slot takes), tops up a like
     * stack, or swaps two unlike ones.
     */
    public void clicked(int index, Player player) {
        Slot slot = f_38839_.get(index);
        ItemStack there = slot.m_7993_();
        if (carried.m_41619_()) {
            if (there.m_41619_()) return;
            slot.m_269060_(ItemStack.f_41583_);
            carried = there;
            slot.m_142406_(player, there);
        } else if (!slot.m_5857_(carried)) {
            return;
        } else if (there.m_41619_()) {
            slot.m_269060_(carried.m_41620_(Math.min(slot.maxStackSize(carried), carried.m_41613_())));
        } else if (ItemStack.m_150942_(carried, there)) {
            int add = Math.min(slot.maxStackSize(there) - there.m_41613_(), carried.m_41613_());
            if (add <= 0) return;
            there.m_41769_(add);
            carried.m_41774_(add);
            slot.m_6654_();
        } else {
            slot.m_269060_(carried);
            carried = there;
        }
    }

    public abstract boolean m_6875_(Player player);

    /** Shift-click on the slot: moves its stack elsewhere and answers what was there, or empty when nothing moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** Called when a container of this menu changed. */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** Sends changed slots to the client: nothing to send in the stand-in. */
    public void m_38946_() {
    }

    /** The menu closes: the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** Gives every stack of the container back to the player (dropped when the inventory is full). */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_()) giveBack(player, stack);
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
    }

    /** Usable while the block at the menu's position is still the block and the player is within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0)
                .orElse(true);
    }

    /**
     * Moves the stack into slots start (inclusive) to end (exclusive), backwards when reverse: first onto
     * stacks of the same item and tag, then into empty slots that take it. True when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int max = slot.maxStackSize(there);
                    int room = max - there.m_41613_();
                    if (room > 0) {
                        int add = Math.min(room, stack.m_41613_());
                        there.m_41769_(add);
                        stack.m_41774_(add);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int put = Math.min(slot.maxStackSize(stack), stack.m_41613_());
                slot.m_269060_(stack.m_41620_(put));
                moved = true;
            }
        }
        return moved;
    }

    /** Comparator signal of a container: 0 when empty, else 1 to 15 by how full its slots are. */
    public static int m_38938_(@Nullable Container container) {
        if (container == null) return 0;
        float fill = 0.0F;
        boolean any = false;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                fill += (float) stack.m_41613_() / Math.min(container.m_6893_(), stack.m_41741_());
                any = true;
            }
        }
        fill /= container.m_6643_();
        return (int) Math.floor(fill * 14.0F) + (any ? 1 : 0);
    }

    /** Plumbing for the vanilla menus: the player's 27 inventory slots then the 9 hotbar slots. */
    protected void addPlayerInventory(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    /**
     * Plumbing for the vanilla menus: shift-click between the menu's own first slots (0 to ownSlots) and
     * the player's slots after them.
     */
    protected ItemStack quickMoveBetween(int index, int ownSlots) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved = index < ownSlots
                ? m_38903_(stack, ownSlots, f_38839_.size(), true)
                : m_38903_(stack, 0, ownSlots, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }
}
