// Stand-in for Minecraft 1.20.1's LevelChunk: the 16x16 column of a level at a chunk position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /** Plumbing: the level. */
    public Level level() {
        return level;
    }

    /** Plumbing: the chunk's x. */
    public int x() {
        return x;
    }

    /** Plumbing: the chunk's z. */
    public int z() {
        return z;
    }
}
