/*
 * A thrown projectile that, on any impact, plays sounds, bursts particles and places a new
 * UnstableRiftEntity, then calls m_146870_ on itself. Entity hits use the projectile's own
 * position, and block hits use the centre of the cell beside the struck face. The constructor
 * hands the stack to m_37446_, and no other state is kept. m_8119_ only adds client-side trail
 * particles.
 */
package com.solderix.entity.custom;

import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class ThrownRiftBombEntity extends ThrowableItemProjectile {

    public ThrownRiftBombEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ThrownRiftBombEntity(Level level, LivingEntity shooter, ItemStack stack) {
        super(ModEntities.THROWN_RIFT_BOMB.get(), shooter, level);
        this.m_37446_(stack);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.RIFT_BOMB.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            // Spawning rift tracking particles while thrown
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123789_,
                    this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5) * 0.3, 0.05, (this.f_19796_.m_188500_() - 0.5) * 0.3
            );
            // The second particle has a tighter spread, 0.1 against 0.3: a draw of 0.8 gives 0.03
            // rather than 0.09.
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123799_,
                    this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5) * 0.1, 0.02, (this.f_19796_.m_188500_() - 0.5) * 0.1
            );
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the server goes on; the instanceof test below also binds the ServerLevel needed for
        // particles and the new entity.
        if (this.m_9236_().m_5776_()) return;

        if (this.m_9236_() instanceof ServerLevel sLevel) {
            // Starts at the projectile's own position, which entity hits keep.
            double tx = this.m_20185_();
            double ty = this.m_20186_();
            double tz = this.m_20189_();

            // Block hits switch to the centre of the neighbouring cell on the struck face, e.g.
            // cell (10, 64, -3) becomes (10.5, 64.0, -2.5).
            if (result.m_6662_() == HitResult.Type.BLOCK && result instanceof BlockHitResult brt) {
                BlockPos hitPos = brt.m_82425_().m_121945_(brt.m_82434_());
                tx = hitPos.m_123341_() + 0.5;
                ty = hitPos.m_123342_();
                tz = hitPos.m_123343_() + 0.5;
            }

            // Burst of sounds and rift particles at the impact point
            sLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 0.8f);
            // All three sounds use the projectile's m_20183_ position, while the particles and the
            // rift use tx/ty/tz.
            sLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2f, 1.4f);
            sLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.8f, 0.6f);

            // 50 passes of two calls give 100 particle requests centred 1.0 above the impact
            // point; the second kind has a fixed 0.1 vertical spread.
            for (int i = 0; i < 50; i++) {
                sLevel.m_8767_(ParticleTypes.f_123789_,
                        tx, ty + 1.0, tz,
                        1,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 1.2,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 1.2,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 1.2,
                        0.1);
                sLevel.m_8767_(ParticleTypes.f_235898_,
                        tx, ty + 1.0, tz,
                        1,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                        0.1,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                        0.05);
            }

            // Spawn an Unstable Rift at the place of impact
            UnstableRiftEntity rift = new UnstableRiftEntity(ModEntities.UNSTABLE_RIFT.get(), sLevel);
            // The rift sits 0.1 above the computed height and is added to the level before the
            // projectile calls m_146870_.
            rift.m_6034_(tx, ty + 0.1, tz);
            sLevel.m_7967_(rift);

            this.m_146870_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
