// Stand-in for Minecraft 1.20.1's UniformGenerator: only the members this mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

/** A number drawn evenly between min and max. */
public class UniformGenerator implements NumberProvider {
    private final float min;
    private final float max;

    private UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(min, max);
    }

    @Override
    public float sample(RandomSource random) {
        return min + random.m_188501_() * (max - min);
    }
}
