// Stand-in for Minecraft 1.20.1's SmithingTableBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SmithingTableBlock extends Block {
    public SmithingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
