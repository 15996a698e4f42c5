// Stand-in for Minecraft 1.20.1's LookControl: only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private boolean looking;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity, yaw speed, pitch speed): look at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRot, float xMaxRot) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRot, xMaxRot);
    }

    /** setLookAt(x, y, z, yaw speed, pitch speed). */
    public void m_24950_(double x, double y, double z, float yMaxRot, float xMaxRot) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.looking = true;
    }

    /** Plumbing, called by the Mob each server tick: turns the head toward the wanted point. */
    public void tick() {
        if (!looking) {
            return;
        }
        looking = false;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        mob.m_5616_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f);
        mob.m_146926_((float) (-(Math.atan2(dy, horizontal) * 180.0 / Math.PI)));
    }
}
