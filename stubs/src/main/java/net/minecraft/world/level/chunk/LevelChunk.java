// Stand-in for Minecraft 1.20.1's LevelChunk: the 16x16 column of a level at a chunk position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    /** Plumbing: the level. */
    public Level level() {
        return level;
    }
}
