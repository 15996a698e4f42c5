// Stand-in for Minecraft 1.20.1's PathNavigation: only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Walks a mob in a straight line toward a wanted point or entity. There is no path search: the
 * "path" is the straight line, done once the mob is within reach of its end.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private boolean moving;
    private Entity targetEntity;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo(x, y, z, speed): starts walking to the point; true when a path was set. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.moving = true;
        return true;
    }

    /** moveTo(entity, speed): starts walking to the entity, following it as it moves. */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null) {
            return false;
        }
        this.m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        this.targetEntity = entity;
        return true;
    }

    /** isDone: no path, or its end reached. */
    public boolean m_26571_() {
        return !this.moving;
    }

    /** isInProgress */
    public boolean m_26572_() {
        return this.moving;
    }

    /** stop */
    public void m_26573_() {
        this.moving = false;
        this.targetEntity = null;
    }

    /**
     * Host plumbing, called by the Mob each server tick: hands the move control the next point on
     * the straight line (up to the reach) at the speed modifier; the path ends within reach.
     */
    public void tick() {
        if (!this.moving) {
            return;
        }
        if (this.targetEntity != null) {
            if (!this.targetEntity.m_6084_()) {
                this.m_26573_();
                return;
            }
            this.wantedX = this.targetEntity.m_20185_();
            this.wantedY = this.targetEntity.m_20186_();
            this.wantedZ = this.targetEntity.m_20189_();
        }
        double dx = this.wantedX - this.mob.m_20185_();
        double dz = this.wantedZ - this.mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double width = this.mob.m_20205_();
        double reach = width > 0.75D ? width / 2.0D : 0.75D - width / 2.0D;
        if (this.targetEntity != null) {
            reach += this.targetEntity.m_20205_() * 0.5D + 0.5D;
        }
        if (dist <= reach) {
            this.m_26573_();
            return;
        }
        double dy = this.wantedY - this.mob.m_20186_();
        double step = Math.min(1.0D, (dist - reach) / dist);
        this.mob.m_21566_().m_6849_(this.mob.m_20185_() + dx * step, this.mob.m_20186_() + dy * step,
                this.mob.m_20189_() + dz * step, this.speedModifier);
    }
}
