// Stand-in for Minecraft 1.20.1's AbstractArrow: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: it flies like a thrown projectile with stronger gravity, hurts the entity it hits by
 * its base damage times its speed (then is gone), and sticks where it hits a block.
 */
public abstract class AbstractArrow extends ThrowableProjectile {
    private double baseDamage = 2.0D;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        super(type, x, y, z, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    public void m_8119_() {
        // A stuck arrow stops ticking here. The game's arrow keeps ticking, counts toward
        // despawning and falls again if its block is removed.
        if (this.inGround) {
            return;
        }
        super.m_8119_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        Vec3 motion = this.m_20184_();
        double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_ + motion.f_82481_ * motion.f_82481_);
        float damage = (float) Math.ceil(Math.max(speed * this.baseDamage, 0.0D));
        target.m_6469_(this.m_269291_().m_269104_(this, this.m_19749_()), damage);
        if (!this.m_9236_().f_46443_) {
            // The arrow is removed even when the hit does no harm, where the game's arrow bounces
            // off. It also gets no crit, knockback or fire bonus.
            this.m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        Vec3 at = result.m_82450_();
        this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        this.m_20256_(new Vec3(0.0D, 0.0D, 0.0D));
        this.inGround = true;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", this.baseDamage);
        tag.m_128379_("inGround", this.inGround);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) {
            this.baseDamage = tag.m_128459_("damage");
        }
        this.inGround = tag.m_128471_("inGround");
    }
}
