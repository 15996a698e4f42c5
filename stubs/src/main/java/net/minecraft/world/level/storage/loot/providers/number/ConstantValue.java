// Stand-in for Minecraft 1.20.1's ConstantValue: a number provider that always gives the same number.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public class ConstantValue implements NumberProvider {
    private final float value;

    private ConstantValue(float value) {
        this.value = value;
    }

    /** Plumbing: the provider of value. */
    public static ConstantValue of(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float sample(RandomSource random) {
        return value;
    }
}
