// Stand-in for Minecraft 1.20.1's PistonBaseBlock: only the members this mod calls.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A piston: facing and extended. */
public class PistonBaseBlock extends Block {
    /** Plumbing: extended. */
    public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");

    /**
     * sticky is ignored here, unlike Minecraft, where it decides whether the piston pulls blocks
     * back.
     */
    public PistonBaseBlock(boolean sticky, BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61372_, EXTENDED);
    }
}
