// Stand-in for Minecraft 1.20.1's LootItemFunction: only the members this mod calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** A change made to a stack a loot entry gives. */
public interface LootItemFunction {
    /** Plumbing: changes the stack. */
    ItemStack apply(ItemStack stack, RandomSource random);

    interface Builder {
        /** Plumbing: the function. */
        LootItemFunction build();
    }
}
