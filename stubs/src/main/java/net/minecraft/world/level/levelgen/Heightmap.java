// Stand-in for Minecraft 1.20.1's Heightmap: only the members this mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING;

        /** Plumbing: whether the state counts toward the column's height. */
        public boolean counts(BlockState state) {
            if (state.m_60795_()) return false;
            return this == WORLD_SURFACE || state.m_60734_().properties().hasCollision() || !state.fluidState().isEmpty();
        }
    }
}
