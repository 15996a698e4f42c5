// Stand-in for Minecraft 1.20.1's LoomBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LoomBlock extends Block {
    public LoomBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
