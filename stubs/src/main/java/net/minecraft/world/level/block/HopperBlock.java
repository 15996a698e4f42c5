// Stand-in for Minecraft 1.20.1's HopperBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class HopperBlock extends Block {
    public HopperBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
