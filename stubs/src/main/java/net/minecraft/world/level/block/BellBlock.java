// Stand-in for Minecraft 1.20.1's BellBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BellBlock extends Block {
    public BellBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
