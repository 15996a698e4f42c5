// Stand-in for Minecraft 1.20.1's DefaultRandomPos: only the members this mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /**
     * getPos(mob, horizontal, vertical): a random open spot (an air block)
     * within the given ranges of the mob, or null when ten tries find none.
     */
    public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
        for (int i = 0; i < 10; i++) {
            int dx = mob.m_217043_().m_188503_(2 * horizontal + 1) - horizontal;
            int dy = mob.m_217043_().m_188503_(2 * vertical + 1) - vertical;
            int dz = mob.m_217043_().m_188503_(2 * horizontal + 1) - horizontal;
            BlockPos pos = BlockPos.m_274561_(mob.m_20185_() + dx, mob.m_20186_() + dy, mob.m_20189_() + dz);
            if (mob.m_9236_().m_8055_(pos).m_60795_()) {
                return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            }
        }
        return null;
    }
}
