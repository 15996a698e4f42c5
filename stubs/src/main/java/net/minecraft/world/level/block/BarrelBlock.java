// Stand-in for Minecraft 1.20.1's BarrelBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BarrelBlock extends Block {
    public BarrelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
