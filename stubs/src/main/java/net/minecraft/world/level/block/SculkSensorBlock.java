// Stand-in for Minecraft 1.20.1's SculkSensorBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SculkSensorBlock extends Block {
    public SculkSensorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
