// Stand-in for Minecraft 1.20.1's LootPoolEntryContainer: only the members this mod calls.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** One weighted entry of a loot pool. */
public abstract class LootPoolEntryContainer {
    /** Plumbing: the entry's weight. */
    public abstract int weight();

    /** Plumbing: the stack it gives. */
    public abstract ItemStack create(RandomSource random);

    public abstract static class Builder<T extends Builder<T>> {
        /** Plumbing: the entry. */
        public abstract LootPoolEntryContainer build();
    }
}
