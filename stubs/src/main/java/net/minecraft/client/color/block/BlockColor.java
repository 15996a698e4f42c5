// Stand-in for Minecraft 1.20.1's BlockColor: only the members this mod calls.
package net.minecraft.client.color.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** The tint of a block at a position for one tint index (-1: no tint). */
@FunctionalInterface
public interface BlockColor {
    int getColor(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos, int tintIndex);
}
