// Stand-in for Minecraft 1.20.1's PanicGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Once the mob has been hurt by something, or while it burns, it runs to random nearby spots. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_21188_() == null && !this.mob.m_6060_()) {
            return false;
        }
        Vec3 pos = DefaultRandomPos.m_148403_(this.mob, 5, 4);
        if (pos == null) {
            return false;
        }
        this.posX = pos.f_82479_;
        this.posY = pos.f_82480_;
        this.posZ = pos.f_82481_;
        return true;
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.posX, this.posY, this.posZ, this.speedModifier);
    }

    @Override
    public boolean m_8045_() {
        return !this.mob.m_21573_().m_26571_();
    }
}
