/*
 * A thrown projectile that leaves a particle trail on the client and removes itself once f_19797_
 * passes 100. When it hits something, the server plays sounds and particles and hurts nearby
 * living entities. Targets are those within 2.5 of its bounding box, excluding the owner, entities
 * failing m_6084_ and any tagged IsPuppet. The entity-hit and block-hit overrides only defer to
 * the parent, so all of the area handling sits in the general hit method, which then removes the
 * projectile.
 */
package com.solderix.entity.custom;

import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Implementing ItemSupplier lets item-based renderers draw this entity as the stack it returns.
 */
public class SoulBlastProjectileEntity extends ThrowableProjectile implements ItemSupplier {

    public SoulBlastProjectileEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public SoulBlastProjectileEntity(Level level, LivingEntity shooter) {
        super(ModEntities.SOUL_BLAST.get(), shooter, level);
    }

    @Override
    protected void m_8097_() {
        // No synced data
    }

    /**
     * Item shown by item-based projectile renderers.
     */
    @Override
    public ItemStack m_7846_() {
        // A new stack is built on every call.
        return new ItemStack(ModItems.DEAD_MASK.get());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Four passes each spawn two particles at a random offset within ±0.175 of the centre on
        // each axis.
        if (this.m_9236_().m_5776_()) {
            // Particle trail around the projectile
            for (int i = 0; i < 4; i++) {
                double px = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.35;
                double py = this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.35;
                double pz = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.35;

                this.m_9236_().m_7106_(ParticleTypes.f_235898_, px, py, pz, 0, 0.02, 0);
                this.m_9236_().m_7106_(ParticleTypes.f_123745_, px, py, pz, 0, 0.01, 0);
            }
        }

        // This check runs on both sides, so a shot that never hits lasts a little over 100 ticks.
        if (this.f_19797_ > 100) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // All effects and damage are server-side. The client copy disappears when the server
        // removes the entity.
        if (!this.m_9236_().m_5776_()) {
            // Impact sounds and particles
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2F, 1.6F);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.4F);

            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_235902_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0, 0, 0, 0.0);
                sl.m_8767_(ParticleTypes.f_235898_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 0.4, 0.4, 0.4, 0.08);
                sl.m_8767_(ParticleTypes.f_123745_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 15, 0.3, 0.3, 0.3, 0.05);
            }

            // Damage nearby targets, set them on fire and apply an effect
            LivingEntity owner = this.m_19749_() instanceof LivingEntity living
                    ? living
                    : null;
            // A living owner is credited in the damage source; a missing or non-living owner gets
            // a source built without one.
            DamageSource dmgSource = owner != null
                    ? this.m_269291_().m_269104_(this, owner)
                    : this.m_269291_().m_269425_();

            // The bounding box is grown by 2.5 in every direction. When owner is null, e != owner
            // excludes nothing, so only the alive check and the IsPuppet flag filter targets.
            List<LivingEntity> targets = this.m_9236_()
                    .m_6443_(LivingEntity.class, this.m_20191_().m_82400_(2.5),
                            e -> e != owner && e.m_6084_() && !e.getPersistentData().m_128471_("IsPuppet"));
            for (LivingEntity target : targets) {
                // Each target takes 8 damage, is set on fire for 2, and gets a 60-tick effect at
                // amplifier 0.
                target.m_6469_(dmgSource, 8.0f);
                target.m_20254_(2);
                target.m_7292_(new MobEffectInstance(
                        MobEffects.f_19615_, 60, 0));
            }

            // Removing the projectile right after the area pass means one shot applies its damage
            // once.
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
    }

    @Override
    protected float m_7139_() {
        // Replaces the parent's value with 0.01.
        return 0.01f;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
