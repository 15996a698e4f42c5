// Stand-in for Minecraft 1.20.1's CandleBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CandleBlock extends Block {
    /** candles, 1..4. */
    public static final IntegerProperty f_152790_ = IntegerProperty.m_61631_("candles", 1, 4);
    public static final BooleanProperty f_152791_ = BooleanProperty.create("lit");

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only candles and lit exist here; the game's candle state also has waterlogged.
        builder.m_61104_(f_152790_, f_152791_);
    }
}
