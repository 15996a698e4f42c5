// Stand-in for Forge 47's ItemStackHandler: only the members this mod calls or overrides.
package net.minecraftforge.items;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

/** A fixed number of slots kept in a list; saved as {"Items": [{Slot, item...}], "Size"}. */
public class ItemStackHandler implements IItemHandlerModifiable, INBTSerializable<CompoundTag> {
    protected List<ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        // The list here is a plain ArrayList, so setStackInSlot and deserializeNBT store a null
        // stack without complaint, unlike Forge, whose NonNullList throws on null.
        stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.f_41583_);
        }
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        validateSlotIndex(slot);
        return stacks.get(slot);
    }

    /** Puts the stack in the slot without asking isItemValid. */
    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    @Override
    public CompoundTag serializeNBT() {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128405_("Slot", i);
                stacks.get(i).m_41739_(itemTag);
                list.add(itemTag);
            }
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", list);
        nbt.m_128405_("Size", stacks.size());
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        setSize(nbt.m_128441_("Size") ? nbt.m_128451_("Size") : stacks.size());
        ListTag list = nbt.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag itemTag = list.m_128728_(i);
            int slot = itemTag.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, ItemStack.m_41712_(itemTag));
            }
        }
        onLoad();
    }

    protected void validateSlotIndex(int slot) {
        if (slot < 0 || slot >= stacks.size()) {
            throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.size() + ")");
        }
    }

    protected void onLoad() {
    }

    protected void onContentsChanged(int slot) {
    }
}
