// Stand-in for Minecraft 1.20.1's NumberProvider: only the members this mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

/** A number drawn for a loot roll. */
public interface NumberProvider {
    /** Plumbing: draws the number. */
    float sample(RandomSource random);
}
