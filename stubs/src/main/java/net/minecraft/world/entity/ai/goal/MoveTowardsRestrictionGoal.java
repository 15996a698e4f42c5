// Stand-in for Minecraft 1.20.1's MoveTowardsRestrictionGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Walks a mob back inside its home area when it is outside it. Mobs in this host have no home
 * area (nothing in the mod restricts one), so a mob is always inside it and the goal never starts.
 */
public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
