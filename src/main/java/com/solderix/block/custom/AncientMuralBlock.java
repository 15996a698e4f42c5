/*
 * A block whose state carries a horizontal FACING value, which is set from the placement context
 * when the block is placed. Its display method m_214162_ now and then spawns a particle just
 * outside the face that FACING points to, scattered along that face.
 */
package com.solderix.block.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AncientMuralBlock extends HorizontalDirectionalBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public AncientMuralBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is the default FACING until placement sets a value.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be registered here for the constructor and the placement code to be able
        // to set it.
        builder.m_61104_(FACING);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Returns early unless m_188503_(6) gives 0, so most calls spawn nothing.
        if (random.m_188503_(6) != 0) return;
        Direction direction = state.m_61143_(FACING);
        double x = pos.m_123341_() + 0.5;
        // The height is the block base plus 0.4 plus 0.3 times a random value.
        double y = pos.m_123342_() + 0.4 + random.m_188500_() * 0.3;
        double z = pos.m_123343_() + 0.5;
        // Offsetting 0.52 from the centre along the facing puts the particle 0.02 beyond the block
        // face.
        double offset = 0.52;
        double dx = direction.m_122429_() * offset;
        double dy = 0;
        double dz = direction.m_122431_() * offset;
        if (direction.m_122434_().m_122479_()) {
            // The scatter is ±0.3 along the axis that runs parallel to the face, which is x for a
            // Z-facing mural and z for an X-facing one.
            double spreadX = direction.m_122434_() == Direction.Axis.Z ? (random.m_188500_() - 0.5) * 0.6 : 0;
            double spreadZ = direction.m_122434_() == Direction.Axis.X ? (random.m_188500_() - 0.5) * 0.6 : 0;
            // The particle spawns with the last three arguments 0, 0.01 and 0.
            level.m_7106_(ParticleTypes.f_123745_, x + dx + spreadX, y, z + dz + spreadZ, 0, 0.01, 0);
        }
    }
}
