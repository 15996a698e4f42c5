// Stand-in for Minecraft 1.20.1's LootItemCondition: only the members this mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

/** A test a loot pool passes before rolling. */
public interface LootItemCondition {
    /** Plumbing: whether the roll goes ahead. */
    boolean test(RandomSource random);

    interface Builder {
        /** Plumbing: the condition. */
        LootItemCondition build();
    }
}
