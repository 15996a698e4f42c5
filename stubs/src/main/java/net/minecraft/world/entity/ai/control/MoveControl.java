// Stand-in for Minecraft 1.20.1's MoveControl: only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    private boolean moving;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition(x, y, z, speed). */
    public void m_6849_(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.moving = true;
    }

    /** Plumbing, called by the Mob each server tick: one step toward the wanted point. */
    public void tick() {
        if (!moving) {
            return;
        }
        moving = false;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0e-3) {
            return;
        }
        double speed = mob.m_21133_(Attributes.f_22279_) * speedModifier;
        double step = Math.min(speed, dist);
        Vec3 motion = mob.m_20184_();
        mob.m_20334_(dx / dist * step, motion.f_82480_, dz / dist * step);
        mob.m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f);
    }
}
