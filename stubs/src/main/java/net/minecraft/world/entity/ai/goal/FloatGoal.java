// Stand-in for Minecraft 1.20.1's FloatGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Keeps a mob afloat: while it is in water or lava it is pushed upward. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_20069_() || this.mob.m_20077_();
    }

    @Override
    public void m_8037_() {
        Vec3 motion = this.mob.m_20184_();
        if (this.mob.m_217043_().m_188501_() < 0.8F) {
            this.mob.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.04D), motion.f_82481_);
        }
    }
}
