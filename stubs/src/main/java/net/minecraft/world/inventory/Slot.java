// Stand-in for Minecraft 1.20.1's Slot: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view of one index of a container, drawn at x, y. */
public class Slot {
    private final Container container;
    private final int slot;
    private final int x;
    private final int y;
    /** Plumbing: the slot's place in its menu (set when the menu adds it). */
    int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** Puts the stack in (as a player does) and marks the container changed. */
    public void m_269060_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    /** Called after a quick-move took items out: what was taken is the count difference. */
    public void m_40234_(ItemStack now, ItemStack before) {
    }

    /** Called when a player takes the stack out. */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** Plumbing: whether a point of the screen's panel is on this slot's 16 x 16 square. */
    public boolean isAt(double px, double py) {
        return px >= x && py >= y && px < x + 16 && py < y + 16;
    }

    /** Plumbing: how many items this slot holds at most of the stack. */
    public int maxStackSize(ItemStack stack) {
        return Math.min(container.m_6893_(), stack.m_41741_());
    }
}
