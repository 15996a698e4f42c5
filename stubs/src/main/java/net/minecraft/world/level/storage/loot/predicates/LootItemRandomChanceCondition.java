// Stand-in for Minecraft 1.20.1's LootItemRandomChanceCondition: only the members this mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

/** Passes with the given chance. */
public class LootItemRandomChanceCondition implements LootItemCondition {
    private final float chance;

    private LootItemRandomChanceCondition(float chance) {
        this.chance = chance;
    }

    public static LootItemCondition.Builder m_81927_(float chance) {
        return () -> new LootItemRandomChanceCondition(chance);
    }

    @Override
    public boolean test(RandomSource random) {
        return random.m_188501_() < chance;
    }
}
