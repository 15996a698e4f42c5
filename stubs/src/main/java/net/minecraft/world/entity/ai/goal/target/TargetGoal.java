// Stand-in for Minecraft 1.20.1's TargetGoal: the base of the target goals (host plumbing).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** A goal that sets the mob's target; it runs while the mob keeps a live target within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    /** The follow range attribute, 16 when the mob lacks it. */
    protected double getFollowDistance() {
        double range = this.mob.m_21133_(Attributes.f_22277_);
        return range > 0.0D ? range : 16.0D;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        double range = this.getFollowDistance();
        return this.mob.m_20280_(target) <= range * range;
    }

    @Override
    public void m_8056_() {
        this.mob.m_6710_(this.targetMob);
    }

    @Override
    public void m_8041_() {
        if (this.mob.m_5448_() == this.targetMob) {
            this.mob.m_6710_(null);
        }
        this.targetMob = null;
    }
}
