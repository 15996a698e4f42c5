// Stand-in for Minecraft 1.20.1's AbstractSkeleton: only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    /** Undead. */
    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }
}
