// Stand-in for Minecraft 1.20.1's ChunkStatus: only the members this mod calls.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    /** full: a chunk ready for play. */
    public static final ChunkStatus f_62326_ = new ChunkStatus();

    private ChunkStatus() {
    }
}
