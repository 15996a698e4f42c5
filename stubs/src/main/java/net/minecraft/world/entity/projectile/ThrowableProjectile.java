// Stand-in for Minecraft 1.20.1's ThrowableProjectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown projectile. Each tick it traces its motion against the level's blocks and entities,
 * reports the first hit through m_6532_, then moves by its motion, slows by drag and falls by
 * m_7139_.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    /** Starts at the shooter's eyes, a little lower, owned by the shooter. */
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        this.setOwner(shooter);
    }

    /** getGravity: taken from the vertical motion each tick. */
    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = this.findHit();
        if (hit != null) {
            this.m_6532_(hit);
        }
        Vec3 motion = this.m_20184_();
        Vec3 pos = this.m_20182_();
        this.m_6034_(pos.f_82479_ + motion.f_82479_, pos.f_82480_ + motion.f_82480_, pos.f_82481_ + motion.f_82481_);
        this.faceMotion(motion);
        double drag = this.m_20069_() ? 0.8D : 0.99D;
        this.m_20256_(new Vec3(motion.f_82479_ * drag, motion.f_82480_ * drag - this.m_7139_(), motion.f_82481_ * drag));
    }

    /** Host plumbing: the nearest entity or block hit along this tick's motion, or null. */
    protected HitResult findHit() {
        Vec3 from = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 to = from.m_82549_(motion);
        BlockHitResult blockHit = this.m_9236_().m_45547_(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            to = blockHit.m_82450_();
        }
        List<Entity> candidates = this.m_9236_().m_6249_(this, this.m_20191_().m_82369_(motion).m_82400_(1.0D),
                this::canHitEntity);
        Entity nearest = null;
        Vec3 nearestPoint = null;
        double nearestSq = Double.MAX_VALUE;
        for (Entity e : candidates) {
            Optional<Vec3> point = e.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (point.isPresent()) {
                double d = from.m_82557_(point.get());
                if (d < nearestSq) {
                    nearestSq = d;
                    nearest = e;
                    nearestPoint = point.get();
                }
            }
        }
        if (nearest != null) {
            return new EntityHitResult(nearest, nearestPoint);
        }
        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            return blockHit;
        }
        return null;
    }
}
