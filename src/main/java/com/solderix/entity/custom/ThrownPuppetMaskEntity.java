/*
 * A thrown projectile that carries the thrown stack's tag and, when it lands, rebuilds a mob from
 * that tag's SealedMobData entry at the impact point. The constructor and m_7378_ fill sealedData.
 * Both hit handlers, m_5790_ and m_8060_, work out a position and an optional enemy, call
 * spawnMinion, then call m_146870_. spawnMinion marks the mob as a puppet, gives it the mask, may
 * aim it at the entity hit, and adds it to the level with sounds and particles.
 */
package com.solderix.entity.custom;

import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ThrownPuppetMaskEntity extends ThrowableItemProjectile {

    /**
     * Starts as an empty CompoundTag and is replaced only when a stack, given or loaded back,
     * reports a tag through m_41782_.
     */
    private CompoundTag sealedData = new CompoundTag();

    public ThrownPuppetMaskEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ThrownPuppetMaskEntity(Level level, LivingEntity shooter, ItemStack stack) {
        super(ModEntities.THROWN_PUPPET_MASK.get(), shooter, level);
        // With no tag on the stack, sealedData stays empty, so the mask still flies but
        // spawnMinion spawns nothing.
        this.m_37446_(stack);
        if (stack.m_41782_()) {
            this.sealedData = stack.m_41783_().m_6426_();
        }
    }

    @Override
    protected Item m_7881_() {
        return ModItems.PUPPET_MASK.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            // Spawn trail particles on the client
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123771_,
                    this.m_20185_(), this.m_20186_() + 0.15, this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5) * 0.1, 0.05, (this.f_19796_.m_188500_() - 0.5) * 0.1
            );
            
            // Only draws below 0.4f add the second particle; 0.25f does, 0.6f does not.
            if (this.f_19796_.m_188501_() < 0.4f) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_235898_,
                        this.m_20185_(), this.m_20186_() + 0.15, this.m_20189_(),
                        0, 0.02, 0
                );
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Damage, spawning and m_146870_ run on the server only; the client returns once super has
        // run.
        if (this.m_9236_().m_5776_()) return;

        ServerLevel sLevel = (ServerLevel) this.m_9236_();
        Entity targetHit = result.m_82443_();

        // Damage needs both a living target and a living owner from m_19749_; without them the hit
        // still spawns the puppet.
        if (targetHit instanceof LivingEntity victim && this.m_19749_() instanceof LivingEntity shooter) {
            DamageSource hitSource = sLevel.m_269111_().m_269104_(this, shooter);
            victim.m_6469_(hitSource, 4.0f);
        }

        double sx = targetHit.m_20185_();
        double sy = targetHit.m_20186_();
        double sz = targetHit.m_20189_();

        // Only a living target is passed on as the enemy; any other entity gives null, so the
        // puppet gets no target.
        spawnMinion(sLevel, sx, sy, sz, targetHit instanceof LivingEntity l ? l : null);
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (this.m_9236_().m_5776_()) return;

        ServerLevel sLevel = (ServerLevel) this.m_9236_();
        // The struck block position is moved by m_121945_ toward the face from m_82434_, so the
        // mob lands in the neighbouring cell.
        BlockPos hitPos = result.m_82425_().m_121945_(result.m_82434_());

        // Centres the spawn horizontally on that cell at its floor height: cell (10, 64, -3) gives
        // (10.5, 64.0, -2.5).
        double sx = hitPos.m_123341_() + 0.5;
        double sy = hitPos.m_123342_();
        double sz = hitPos.m_123343_() + 0.5;

        spawnMinion(sLevel, sx, sy, sz, null);
        this.m_146870_();
    }

    private void spawnMinion(ServerLevel sLevel, double x, double y, double z, LivingEntity targetEnemy) {
        // Nothing happens when m_128456_ holds for sealedData or it has no SealedMobData key.
        if (sealedData.m_128456_() || !sealedData.m_128441_("SealedMobData")) {
            return; // No data to reconstruct
        }

        CompoundTag mobTag = sealedData.m_128469_("SealedMobData");

        // Recreate the mob entity from saved tag
        Entity spawnedEntity = EntityType.m_20645_(mobTag, sLevel, e -> {
            // Each created entity is placed at the spawn point with this projectile's m_146908_
            // value and 0.0f before being returned.
            e.m_7678_(x, y, z, this.m_146908_(), 0.0f);
            return e;
        });

        // A null or non-living result fails this test, so nothing is spawned.
        if (spawnedEntity instanceof LivingEntity puppetMob) {
            Entity owner = this.m_19749_();
            
            // Set puppet metadata so it's identified as a puppet
            if (owner instanceof Player p) {
                // Owner UUID and name are stored only for player owners, but IsPuppet is set for
                // every living puppet.
                puppetMob.getPersistentData().m_128362_("PuppetMaster", p.m_20148_());
                puppetMob.getPersistentData().m_128359_("PuppetMasterName", p.m_6302_());
            }
            puppetMob.getPersistentData().m_128379_("IsPuppet", true);

            // Equip puppet mask on the head and suppress dropping it when killed
            if (puppetMob instanceof Mob m) {
                // Only Mob instances get the mask and a target; other living entities are still
                // tagged and spawned.
                m.m_21530_();
                m.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.PUPPET_MASK.get()));
                m.m_21409_(EquipmentSlot.HEAD, 0.0f);
                
                // Set the hit entity as the puppet's target
                if (targetEnemy != null && targetEnemy != puppetMob && targetEnemy.m_6084_()) {
                    // The owner message is sent only once a target has actually been set and the
                    // owner is a player.
                    m.m_6710_(targetEnemy);
                    if (owner instanceof Player p) {
                        p.m_5661_(Component.m_237110_("message.solderix.puppet_attacked_target", targetEnemy.m_7755_().getString()), true);
                    }
                }
            }

            // Summon entity
            sLevel.m_7967_(puppetMob);

            // Summoning sounds
            sLevel.m_5594_(null, puppetMob.m_20183_(), SoundEvents.f_12049_, SoundSource.PLAYERS, 1.5f, 1.2f);
            sLevel.m_5594_(null, puppetMob.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2f, 1.0f);
            sLevel.m_5594_(null, puppetMob.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.6f, 1.8f);
            
            // Burst of summoning particles around the puppet
            for (int i = 0; i < 35; i++) {
                // Each of the 35 passes places two particles; draws 0.9, 0.5, 0.1 give offsets
                // +0.4, +1.1 and -0.4 from the puppet.
                double px = puppetMob.m_20185_() + (sLevel.f_46441_.m_188500_() - 0.5) * 1.0;
                double py = puppetMob.m_20186_() + 0.5 + sLevel.f_46441_.m_188500_() * 1.2;
                double pz = puppetMob.m_20189_() + (sLevel.f_46441_.m_188500_() - 0.5) * 1.0;
                sLevel.m_8767_(ParticleTypes.f_123771_, px, py, pz, 1, 0, 0.1, 0, 0.08);
                sLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.08, 0, 0.04);
            }
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // After super restores the item, sealedData is rebuilt from that item's tag; no key of its
        // own is written.
        super.m_7378_(tag);
        // The thrown stack is saved as the item, with its tag.
        if (this.m_7846_().m_41782_()) {
            this.sealedData = this.m_7846_().m_41783_().m_6426_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Returns Forge's NetworkHooks spawning packet for this entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
