// Stand-in for Minecraft 1.20.1's ChunkSource: only the members this mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

/** Hands out the chunks of a level; every chunk is there at once. */
public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk at chunk coordinates (x, z); load is always met. */
    @Nullable
    public LevelChunk m_7587_(int x, int z, ChunkStatus status, boolean load) {
        return new LevelChunk(level);
    }
}
