// Stand-in for Minecraft 1.20.1's SmokerBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SmokerBlock extends AbstractFurnaceBlock {
    public SmokerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
