// Stand-in for Minecraft 1.20.1's LevelReader: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean m_46859_(BlockPos pos);

    int m_6924_(Heightmap.Types type, int x, int z);

    int m_45517_(LightLayer layer, BlockPos pos);

    int m_7445_();

    boolean m_45527_(BlockPos pos);

    boolean m_46749_(BlockPos pos);

    boolean m_46805_(BlockPos pos);

    boolean m_5776_();
}
