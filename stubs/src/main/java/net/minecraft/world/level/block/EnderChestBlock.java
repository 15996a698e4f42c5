// Stand-in for Minecraft 1.20.1's EnderChestBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class EnderChestBlock extends BaseEntityBlock {
    public static final DirectionProperty f_53115_ = HorizontalDirectionalBlock.f_54117_;

    public EnderChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing exists here; the game's ender chest state also has waterlogged.
        builder.m_61104_(f_53115_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnderChestBlockEntity(pos, state);
    }
}
