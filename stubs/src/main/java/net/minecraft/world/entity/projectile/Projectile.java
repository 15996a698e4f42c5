// Stand-in for Minecraft 1.20.1's Projectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** An entity shot by an owner; hits are reported through m_6532_, m_5790_ and m_8060_. */
public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Host plumbing: sets the entity that shot this projectile. */
    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner != null ? owner.m_20148_() : null;
    }

    /** getOwner */
    public Entity m_19749_() {
        return this.owner;
    }

    /** shoot: sets the motion along (x, y, z) at the velocity, spread by the inaccuracy, and faces it. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0.0D) {
            return;
        }
        double spread = 0.0075D * inaccuracy;
        double dx = x / len + this.f_19796_.m_188500_() * spread - spread / 2.0D;
        double dy = y / len + this.f_19796_.m_188500_() * spread - spread / 2.0D;
        double dz = z / len + this.f_19796_.m_188500_() * spread - spread / 2.0D;
        Vec3 motion = new Vec3(dx * velocity, dy * velocity, dz * velocity);
        this.m_20256_(motion);
        this.faceMotion(motion);
    }

    /**
     * shootFromRotation: shoots along the direction given by the pitch (plus the pitch offset) and
     * yaw in degrees, adding the shooter's own motion.
     */
    public void m_37251_(Entity shooter, float xRot, float yRot, float pitchOffset, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0D;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + pitchOffset) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        this.m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 own = shooter.m_20184_();
        Vec3 motion = this.m_20184_();
        this.m_20256_(new Vec3(motion.f_82479_ + own.f_82479_, motion.f_82480_ + (shooter.m_20096_() ? 0.0D : own.f_82480_),
                motion.f_82481_ + own.f_82481_));
    }

    protected void faceMotion(Vec3 motion) {
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * 180.0D / Math.PI));
        this.m_146926_((float) (Math.atan2(motion.f_82480_, horizontal) * 180.0D / Math.PI));
    }

    /** onHit: hands an entity hit to m_5790_ and a block hit to m_8060_. */
    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            this.m_8060_((BlockHitResult) result);
        }
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {
    }

    /** Host plumbing: whether this projectile may hit the entity (not itself, its owner early on, or the dead). */
    protected boolean canHitEntity(Entity entity) {
        if (entity == this || !entity.m_6084_()) {
            return false;
        }
        return entity != this.owner || this.f_19797_ > 5;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
        }
    }
}
