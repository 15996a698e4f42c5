// Stand-in for Minecraft 1.20.1's PistonHeadBlock: the head of an extended piston (facing, type, short).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PistonHeadBlock extends Block {
    /** Plumbing: short. */
    public static final BooleanProperty SHORT = BooleanProperty.create("short");

    /**
     * Sets no default state, unlike Minecraft, which registers facing north, type default and
     * short false.
     */
    public PistonHeadBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61372_, BlockStateProperties.f_61396_, SHORT);
    }
}
