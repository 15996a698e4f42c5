// Stand-in for Minecraft 1.20.1's LayeredCauldronBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A cauldron holding 1..3 levels of water. */
public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty f_153514_ = IntegerProperty.m_61631_("level", 1, 3);

    public LayeredCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_153514_);
    }

    /** Plumbing: a bowl, a floor 4 px high and walls 2 px thick, so what falls in rests inside. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 4, 16), m_49796_(0, 0, 0, 2, 16, 16), m_49796_(14, 0, 0, 16, 16, 16),
                m_49796_(0, 0, 0, 16, 16, 2), m_49796_(0, 0, 14, 16, 16, 16));
    }

    /** One level less; the last level taken leaves an empty cauldron. */
    public static void m_153559_(BlockState state, Level level, BlockPos pos) {
        int next = state.m_61143_(f_153514_) - 1;
        level.m_46597_(pos, next <= 0 ? Blocks.f_50256_.m_49966_() : state.m_61124_(f_153514_, next));
    }
}
