// Stand-in for Minecraft 1.20.1's AbstractFurnaceBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractFurnaceBlock extends Block {
    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
