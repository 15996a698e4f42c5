// Stand-in for Minecraft 1.20.1's DaylightDetectorBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class DaylightDetectorBlock extends Block {
    public DaylightDetectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
