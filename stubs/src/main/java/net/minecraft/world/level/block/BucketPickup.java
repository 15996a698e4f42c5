// Stand-in for Minecraft 1.20.1's BucketPickup: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** A block a bucket can take something out of. */
public interface BucketPickup {
    /** Takes the contents out and answers the filled bucket (empty when nothing was taken). */
    ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state);

    Optional<SoundEvent> m_142298_();
}
