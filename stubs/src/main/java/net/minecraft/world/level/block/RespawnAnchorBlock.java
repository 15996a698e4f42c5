// Stand-in for Minecraft 1.20.1's RespawnAnchorBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class RespawnAnchorBlock extends Block {
    public RespawnAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Whether an anchor can set the spawn here: only in the nether. */
    public static boolean m_55850_(Level level) {
        return level.m_46472_() == Level.f_46429_;
    }
}
