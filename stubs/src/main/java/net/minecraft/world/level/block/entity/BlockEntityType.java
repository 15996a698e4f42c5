// Stand-in for Minecraft 1.20.1's BlockEntityType: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The kind of a block entity: which blocks keep it (each block makes its own, m_142194_). */
public class BlockEntityType<T extends BlockEntity> {
    /** Plumbing: the vanilla chest kinds the stand-in's chests keep. */
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.f_50087_), null);
    /** The vanilla chest kind, as the mod names it. */
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = CHEST;
    public static final BlockEntityType<TrappedChestBlockEntity> TRAPPED_CHEST =
            new BlockEntityType<>(TrappedChestBlockEntity::new, Set.of(Blocks.f_50325_), null);
    public static final BlockEntityType<EnderChestBlockEntity> ENDER_CHEST =
            new BlockEntityType<>(EnderChestBlockEntity::new, Set.of(Blocks.f_50265_), null);
    public static final BlockEntityType<BrewingStandBlockEntity> BREWING_STAND =
            new BlockEntityType<>(BrewingStandBlockEntity::new, Set.of(Blocks.BREWING_STAND), null);

    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Object dataType) {
        this.validBlocks = validBlocks;
    }

    /** Plumbing: whether the state's block keeps this type. */
    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** Makes the block entity. */
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /** The type; dataType (a data fixer type) is not used here. */
        public BlockEntityType<T> m_58966_(@Nullable Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
