// Stand-in for Minecraft 1.20.1's BlockGetter: only the members this mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Something that answers the block state and block entity at a position. */
public interface BlockGetter {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    BlockHitResult m_45547_(ClipContext context);

    int m_151558_();

    int m_141937_();
}
