// Stand-in for Minecraft 1.20.1's ConcretePowderBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ConcretePowderBlock extends FallingBlock {
    public ConcretePowderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
