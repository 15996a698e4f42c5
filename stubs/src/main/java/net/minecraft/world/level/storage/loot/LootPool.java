// Stand-in for Minecraft 1.20.1's LootPool (with Forge 47's additions): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** A pool: when all its conditions pass, it rolls its entries (by weight) a number of times. */
public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootPoolEntryContainer> entries;

    private LootPool(String name, NumberProvider rolls, List<LootItemCondition> conditions, List<LootPoolEntryContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    /** Plumbing: one use of the pool. */
    public List<ItemStack> roll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootItemCondition c : conditions) {
            if (!c.test(random)) return out;
        }
        int total = 0;
        // Only the plain weights count here; Minecraft also adds each entry's quality times luck.
        for (LootPoolEntryContainer e : entries) total += e.weight();
        if (total <= 0) return out;
        // Every provider's float is rounded and no bonus rolls are added, unlike Minecraft, where
        // a uniform provider draws a whole number between its bounds and luck can add bonus rolls.
        int n = Math.round(rolls.sample(random));
        for (int i = 0; i < n; i++) {
            int pick = random.m_188503_(total);
            for (LootPoolEntryContainer e : entries) {
                pick -= e.weight();
                if (pick < 0) {
                    ItemStack s = e.create(random);
                    if (!s.m_41619_()) out.add(s);
                    break;
                }
            }
        }
        return out;
    }

    public static class Builder {
        private String name;
        private NumberProvider rolls = ConstantValue.of(1.0F);
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(name, rolls, conditions, entries);
        }
    }
}
