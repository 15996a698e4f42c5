// Stand-in for Minecraft 1.20.1's Inventory: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, armor, offhand);
    public int f_35977_;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    /** add: merges into matching stacks, then empty main slots; what does not fit stays in the stack. */
    public boolean m_36054_(ItemStack stack) {
        // Only main slots take items in this stub, with no preference for the selected slot,
        // offhand or creative mode; the game first merges into the selected slot and then the
        // offhand, and a creative player's stack is emptied in full.
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41613_() < here.m_41741_()) {
                int move = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                f_35974_.set(i, stack.m_255036_(move));
                stack.m_41774_(move);
            }
        }
        return stack.m_41619_() || stack.m_41613_() < before;
    }

    /** save: every non-empty slot as a compound with its slot number (armor from 100, offhand 150). */
    public ListTag m_36026_(ListTag list) {
        // Slot numbers are written as ints here, where the game writes them as bytes.
        int[] base = {0, 100, 150};
        for (int c = 0; c < compartments.size(); c++) {
            NonNullList<ItemStack> part = compartments.get(c);
            for (int i = 0; i < part.size(); i++) {
                if (!part.get(i).m_41619_()) {
                    CompoundTag tag = new CompoundTag();
                    tag.m_128405_("Slot", base[c] + i);
                    part.get(i).m_41739_(tag);
                    list.add(tag);
                }
            }
        }
        return list;
    }

    /** load: clears, then puts each saved stack back in its slot. */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128451_("Slot");
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot >= 0 && slot < f_35974_.size()) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + armor.size()) {
                armor.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + offhand.size()) {
                offhand.set(slot - 150, stack);
            }
        }
    }

    /** dropAll: every stack is dropped by the player and its slot emptied. */
    public void m_36071_() {
        for (NonNullList<ItemStack> part : compartments) {
            for (int i = 0; i < part.size(); i++) {
                ItemStack stack = part.get(i);
                if (!stack.m_41619_()) {
                    player.m_36176_(stack, true);
                    part.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    private NonNullList<ItemStack> partOf(int slot) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot < part.size()) return part;
            slot -= part.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot < part.size()) return slot;
            slot -= part.size();
        }
        return -1;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> part : compartments) {
            for (ItemStack s : part) {
                if (!s.m_41619_()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> part = slot < 0 ? null : partOf(slot);
        return part == null ? ItemStack.f_41583_ : part.get(indexIn(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        NonNullList<ItemStack> part = slot < 0 ? null : partOf(slot);
        if (part == null) return ItemStack.f_41583_;
        ItemStack here = part.get(indexIn(slot));
        if (here.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = here.m_41620_(amount);
        if (here.m_41619_()) part.set(indexIn(slot), ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> part = slot < 0 ? null : partOf(slot);
        if (part == null) return ItemStack.f_41583_;
        ItemStack here = part.get(indexIn(slot));
        part.set(indexIn(slot), ItemStack.f_41583_);
        return here;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> part = slot < 0 ? null : partOf(slot);
        if (part != null) part.set(indexIn(slot), stack == null ? ItemStack.f_41583_ : stack);
    }

    /**
     * This stub does nothing here, while the game counts each change.
     */
    @Override
    public void m_6596_() {
    }

    /**
     * Only the inventory's own player qualifies here; the game accepts any player within 8 blocks
     * while the owner has not been removed.
     */
    @Override
    public boolean m_6542_(Player player) {
        return player == this.player && !player.m_213877_();
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> part : compartments) {
            part.clear();
        }
    }
}
