/*
 * A thrown projectile that turns into a temporary DimensionalRiftEntity where it lands, set up
 * from a tag taken from the thrown stack. The constructor fills vesselData, m_7380_ writes it and
 * m_7378_ reads it back, so a reloaded vessel keeps its settings. On impact m_6532_ picks the
 * position and plays sounds and particles. The rift then gets either a linked pair id, also
 * registered with LinkedRiftManager, or a return destination from a stored dimension and
 * coordinates.
 */
package com.solderix.entity.custom;

import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;
import com.solderix.world.LinkedRiftManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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

public class ThrownRiftVesselEntity extends ThrowableItemProjectile {

    /**
     * Starts as an empty CompoundTag; its IsLinkedPair, LinkedPairId, HasRift, TargetDim and
     * TargetX/Y/Z entries decide how the rift is set up.
     */
    private CompoundTag vesselData = new CompoundTag();

    public ThrownRiftVesselEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ThrownRiftVesselEntity(Level level, LivingEntity shooter, ItemStack stack) {
        super(ModEntities.THROWN_RIFT_VESSEL.get(), shooter, level);
        this.m_37446_(stack);
        if (stack.m_41782_()) {
            // Taken only when m_41782_ reports a tag; otherwise the rift gets neither a link nor a
            // destination.
            this.vesselData = stack.m_41783_().m_6426_();
        }
    }

    @Override
    protected Item m_7881_() {
        return ModItems.RIFT_VESSEL.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            // Flying rift tracking visuals
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123789_,
                    this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5) * 0.2, 0.05, (this.f_19796_.m_188500_() - 0.5) * 0.2
            );
            // Only draws below 0.3f add the second particle type; 0.2f does, 0.5f does not.
            if (this.f_19796_.m_188501_() < 0.3f) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123760_,
                        this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                        (this.f_19796_.m_188500_() - 0.5) * 0.2, 0.05, (this.f_19796_.m_188500_() - 0.5) * 0.2
                );
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.m_9236_().m_5776_()) return;

        if (this.m_9236_() instanceof ServerLevel sLevel) {
            double tx = this.m_20185_();
            double ty = this.m_20186_();
            double tz = this.m_20189_();

            // Block hits use the centre of the cell beside the struck face, so cell (10, 64, -3)
            // gives (10.5, 64.0, -2.5); entity hits keep the projectile's position.
            if (result.m_6662_() == HitResult.Type.BLOCK && result instanceof BlockHitResult brt) {
                BlockPos hitPos = brt.m_82425_().m_121945_(brt.m_82434_());
                tx = hitPos.m_123341_() + 0.5;
                ty = hitPos.m_123342_();
                tz = hitPos.m_123343_() + 0.5;
            }

            // The sounds use the projectile's m_20183_ position, while the particles and the rift
            // use tx/ty/tz.
            sLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2f, 1.0f);
            sLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12288_, SoundSource.PLAYERS, 1.0f, 1.4f);
            sLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 0.8f);

            // 40 particles centred 1.0 above the landing point, each axis offset by (draw - 0.5) *
            // 0.8, so a draw of 0.75 gives 0.2.
            for (int i = 0; i < 40; i++) {
                sLevel.m_8767_(ParticleTypes.f_123789_,
                        tx, ty + 1.0, tz,
                        1,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                        (sLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                        0.08);
            }

            DimensionalRiftEntity rift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), sLevel);
            rift.m_6034_(tx, ty + 0.1, tz);
            
            if (vesselData != null) {
                // IsLinkedPair wins: a tag with both flags gets only the pair id and never the
                // return destination.
                if (vesselData.m_128471_("IsLinkedPair")) {
                    String pairId = vesselData.m_128461_("LinkedPairId");
                    rift.setLinkedPairId(pairId);
                } else if (vesselData.m_128471_("HasRift")) {
                    String targetDimStr = vesselData.m_128461_("TargetDim");
                    double targetX = vesselData.m_128459_("TargetX");
                    double targetY = vesselData.m_128459_("TargetY");
                    double targetZ = vesselData.m_128459_("TargetZ");
                    // An empty TargetDim leaves the rift without a destination even with HasRift
                    // set, and the coordinates read above go unused.
                    if (!targetDimStr.isEmpty()) {
                        ResourceLocation dimLoc = new ResourceLocation(targetDimStr);
                        ResourceKey<Level> targetDimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                        rift.setReturnDestination(targetDimKey, targetX, targetY, targetZ);
                    }
                }
            }

            // Every vessel rift gets setTemporary(true, 1200) and the NeverCapture and
            // IsTemporaryRift flags, whatever vesselData holds.
            rift.setTemporary(true, 1200);
            rift.getPersistentData().m_128379_("NeverCapture", true);
            rift.getPersistentData().m_128379_("IsTemporaryRift", true);
            sLevel.m_7967_(rift);

            // Register linked rift
            if (vesselData != null && vesselData.m_128471_("IsLinkedPair")) {
                String pairId = vesselData.m_128461_("LinkedPairId");
                LinkedRiftManager.registerLinkedRift(pairId, rift);
            }

            this.m_146870_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // VesselData is stored under its own key, so loading does not depend on the item stack's
        // tag.
        super.m_7380_(tag);
        if (vesselData != null) {
            tag.m_128365_("VesselData", vesselData);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without a VesselData key the field keeps its current value, the empty default for a
        // newly built entity.
        if (tag.m_128441_("VesselData")) {
            this.vesselData = tag.m_128469_("VesselData");
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
