// Stand-in for Minecraft 1.20.1's LookAtPlayerGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then turns the mob's head toward the nearest entity of a class within range. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_217043_().m_188501_() >= this.probability) {
            return false;
        }
        // A set target is kept as lookAt here; in Minecraft's goal the nearest-entity search runs
        // afterward regardless and replaces it.
        if (this.mob.m_5448_() != null) {
            this.lookAt = this.mob.m_5448_();
        } else {
            this.lookAt = nearest();
        }
        return this.lookAt != null;
    }

    private Entity nearest() {
        List<? extends LivingEntity> found = this.mob.m_9236_().m_6443_(this.lookAtType,
                this.mob.m_20191_().m_82400_(this.lookDistance), e -> e != this.mob && e.m_6084_());
        Entity best = null;
        double bestSq = (double) this.lookDistance * this.lookDistance;
        for (LivingEntity e : found) {
            double d = this.mob.m_20280_(e);
            if (d <= bestSq) {
                bestSq = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    public boolean m_8045_() {
        if (this.lookAt == null || !this.lookAt.m_6084_()) {
            return false;
        }
        if (this.mob.m_20280_(this.lookAt) > (double) this.lookDistance * this.lookDistance) {
            return false;
        }
        return this.lookTime > 0;
    }

    @Override
    public void m_8056_() {
        this.lookTime = 40 + this.mob.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        this.lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (this.lookAt != null && this.lookAt.m_6084_()) {
            this.mob.m_21563_().m_24960_(this.lookAt, 10.0F, 40.0F);
            --this.lookTime;
        }
    }
}
