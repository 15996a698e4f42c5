// Stand-in for Minecraft 1.20.1's LootItem: only the members this mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** An entry giving one stack of an item, changed by its functions. */
public class LootItem extends LootPoolEntryContainer {
    private final Item item;
    private final int weight;
    private final List<LootItemFunction> functions;

    private LootItem(Item item, int weight, List<LootItemFunction> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    public static Builder m_79579_(ItemLike item) {
        return new Builder(item.m_5456_());
    }

    @Override
    public int weight() {
        return weight;
    }

    @Override
    public ItemStack create(RandomSource random) {
        ItemStack stack = new ItemStack(item);
        // Functions here get only the random source, not the loot context that Minecraft passes
        // them.
        for (LootItemFunction f : functions) stack = f.apply(stack, random);
        return stack;
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final Item item;
        private int weight = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        Builder(Item item) {
            this.item = item;
        }

        public Builder m_79078_(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public Builder m_79707_(int weight) {
            this.weight = weight;
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new LootItem(item, weight, functions);
        }
    }
}
