// Stand-in for Minecraft 1.20.1's SetItemCountFunction: only the members this mod calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** Sets the stack's count to a drawn number. */
public class SetItemCountFunction implements LootItemFunction {
    private final NumberProvider count;

    private SetItemCountFunction(NumberProvider count) {
        this.count = count;
    }

    public static LootItemFunction.Builder m_165412_(NumberProvider count) {
        return () -> new SetItemCountFunction(count);
    }

    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        stack.m_41764_(Math.round(count.sample(random)));
        return stack;
    }
}
