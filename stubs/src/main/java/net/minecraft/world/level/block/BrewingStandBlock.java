// Stand-in for Minecraft 1.20.1's BrewingStandBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BrewingStandBlock extends Block {
    public BrewingStandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
