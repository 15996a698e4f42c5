// Stand-in for Minecraft 1.20.1's JukeboxBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class JukeboxBlock extends Block {
    public JukeboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
