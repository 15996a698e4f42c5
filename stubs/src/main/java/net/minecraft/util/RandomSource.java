// Stand-in for Minecraft 1.20.1's RandomSource: only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

/** A seeded source of random numbers. */
public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    /** Plumbing: a source seeded from the clock (levels and entities make theirs with it). */
    public static RandomSource create() {
        return new RandomSource(System.nanoTime());
    }

    /** An int in [0, bound). */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** A double in [0, 1). */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** A float in [0, 1). */
    public float m_188501_() {
        return random.nextFloat();
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public long m_188505_() {
        return random.nextLong();
    }
}
