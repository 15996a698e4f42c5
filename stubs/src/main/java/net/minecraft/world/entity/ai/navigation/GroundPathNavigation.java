// Stand-in for Minecraft 1.20.1's GroundPathNavigation: only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors: nothing in the stand-in's paths asks about doors, so it is not kept. */
    public void m_26477_(boolean canOpenDoors) {
    }
}
