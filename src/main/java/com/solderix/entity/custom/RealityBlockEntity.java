/*
 * Carries a block state from a source block to a target block along a parabolic arc, then writes a
 * block at the target. Every flight parameter sits in synced entity data, set by the constructors
 * or the load method and read by the per-tick method, so client and server trace the same path.
 * Only the server advances the tick counter and runs the impact. On impact, an alchemical flight
 * whose original block differs from its visual one places an alchemical block, hands both states
 * to its block entity and registers it with the manager; any other flight places the visual state
 * directly. The entity then lifts overlapping entities onto the block and removes itself.
 */
package com.solderix.entity.custom;

import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.block.ModBlocks;
import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.entity.ModEntities;

import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * RealityBlockEntity - a block flying on an arc from a source to a target position.
 *
 * Alchemical blocks of a different material land as an AlchemicalTransmutedBlock.
 */
public class RealityBlockEntity extends Entity {

    /**
     * Block states are kept as integer state IDs, written with Block.m_49956_ and turned back into
     * states by the getters with Block.m_49803_, so they can travel through the integer
     * serializer.
     */
    private static final EntityDataAccessor<Integer> DATA_BLOCK_ID =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<BlockPos> DATA_TARGET_POS =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135038_);
    private static final EntityDataAccessor<BlockPos> DATA_SOURCE_POS =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135038_);
    private static final EntityDataAccessor<Integer> DATA_FLIGHT_TICKS =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MAX_TICKS =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135028_);
    // Original state of the carried block
    private static final EntityDataAccessor<Integer> DATA_ORIGINAL_BLOCK_ID =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135028_);
    // Whether this is an alchemical transmutation
    private static final EntityDataAccessor<Boolean> DATA_IS_ALCHEMICAL =
            SynchedEntityData.m_135353_(RealityBlockEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Neither field is synced or saved. arcHeight is recomputed each tick from the synced source
     * and target, so client copies and reloaded ones follow the same arc.
     */
    private float spinAngle = 0;
    private double arcHeight = 4.0D;

    /**
     * Both other constructors chain through this one, so every instance gets the flag set below.
     */
    public RealityBlockEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // noPhysics
    }

    /**
     * Places the entity at the centre of the source block and stores the same state as both visual
     * and original, with the alchemical flag off. A flightDuration below 10 is raised to 10, so 4
     * gives a 10-tick flight while 40 stays 40.
     */
    public RealityBlockEntity(Level level, BlockPos source, BlockPos target, BlockState state, int flightDuration) {
        this(ModEntities.REALITY_BLOCK.get(), level);
        this.m_6034_(source.m_123341_() + 0.5, source.m_123342_() + 0.5, source.m_123343_() + 0.5);
        this.f_19804_.m_135381_(DATA_SOURCE_POS, source);
        this.f_19804_.m_135381_(DATA_TARGET_POS, target);
        this.f_19804_.m_135381_(DATA_BLOCK_ID, Block.m_49956_(state));
        this.f_19804_.m_135381_(DATA_ORIGINAL_BLOCK_ID, Block.m_49956_(state));
        this.f_19804_.m_135381_(DATA_IS_ALCHEMICAL, false);
        this.f_19804_.m_135381_(DATA_FLIGHT_TICKS, 0);
        this.f_19804_.m_135381_(DATA_MAX_TICKS, Math.max(10, flightDuration));
    }

    /**
     * Constructor for material conversions with original state and alchemical flag
     */
    public RealityBlockEntity(Level level, BlockPos source, BlockPos target,
                              BlockState visualState, BlockState originalState,
                              boolean isAlchemical, int flightDuration) {
        // Runs the basic constructor first and then overwrites the original ID and the flag. A
        // null originalState reuses the visual state's ID, so the two match and the impact takes
        // the same-block branch.
        this(level, source, target, visualState, flightDuration);
        this.f_19804_.m_135381_(DATA_ORIGINAL_BLOCK_ID,
                originalState != null ? Block.m_49956_(originalState) : Block.m_49956_(visualState));
        this.f_19804_.m_135381_(DATA_IS_ALCHEMICAL, isAlchemical);
    }

    @Override
    protected void m_8097_() {
        // Defaults hold until a constructor or the load method overwrites them. An original ID of
        // 0 is read by getOriginalBlockState as unset.
        this.f_19804_.m_135372_(DATA_BLOCK_ID,
                Block.m_49956_(Blocks.f_50222_.m_49966_()));
        this.f_19804_.m_135372_(DATA_TARGET_POS, BlockPos.f_121853_);
        this.f_19804_.m_135372_(DATA_SOURCE_POS, BlockPos.f_121853_);
        this.f_19804_.m_135372_(DATA_FLIGHT_TICKS, 0);
        this.f_19804_.m_135372_(DATA_MAX_TICKS, 25); // 1.25 seconds
        this.f_19804_.m_135372_(DATA_ORIGINAL_BLOCK_ID, 0);
        this.f_19804_.m_135372_(DATA_IS_ALCHEMICAL, false);
    }

    public BlockState getBlockState() {
        return Block.m_49803_(this.f_19804_.m_135370_(DATA_BLOCK_ID));
    }

    public BlockState getOriginalBlockState() {
        int id = this.f_19804_.m_135370_(DATA_ORIGINAL_BLOCK_ID);
        // An ID of 0 or below falls back to the visual state, so an unset original behaves like a
        // plain flight at impact.
        return id > 0 ? Block.m_49803_(id) : getBlockState();
    }

    public boolean isAlchemical() {
        return this.f_19804_.m_135370_(DATA_IS_ALCHEMICAL);
    }

    /**
     * Client and server each add 15 to their own copy every tick and never wrap it, so after 24
     * ticks it reads 360.
     */
    public float getSpinAngle() {
        return spinAngle;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Source and target are read fresh from synced data every tick, so a client that joins
        // mid-flight still follows the server's arc.
        int currentTicks = this.f_19804_.m_135370_(DATA_FLIGHT_TICKS);
        int maxTicks = this.f_19804_.m_135370_(DATA_MAX_TICKS);
        BlockPos src = this.f_19804_.m_135370_(DATA_SOURCE_POS);
        BlockPos dst = this.f_19804_.m_135370_(DATA_TARGET_POS);
        // Arc height scales with distance, clamped to 3..12
        double dist = Math.sqrt(src.m_123331_(dst));
        // The square root of the squared distance is clamped. Over 20 blocks the height is 20 ×
        // 0.25 = 5; over 8 blocks, 2 is raised to 3; over 60 blocks, 15 is cut to 12.
        this.arcHeight = Math.min(12.0D, Math.max(3.0D, dist * 0.25D));

        currentTicks++;
        // Both sides count up locally, but only the server writes the value back. The client then
        // takes its count from the synced value instead of drifting on its own.
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(DATA_FLIGHT_TICKS, currentTicks);
        }

        // Progress from 0 to 1. At tick 5 of 25, t = 0.2, and t stays at 1 once the count passes
        // maxTicks.
        float t = Math.min(1.0F, (float) currentTicks / (float) maxTicks);

        double sx = src.m_123341_() + 0.5, sy = src.m_123342_() + 0.5, sz = src.m_123343_() + 0.5;
        double dx = dst.m_123341_() + 0.5, dy = dst.m_123342_() + 0.5, dz = dst.m_123343_() + 0.5;

        double curX = (1.0 - t) * sx + t * dx;
        double curZ = (1.0 - t) * sz + t * dz;
        // The term 4·h·t·(1−t) is 0 at both ends and peaks at h when t = 0.5. With h = 5 and t =
        // 0.2 the block rides 4·5·0.2·0.8 = 3.2 above the straight line between the centres.
        double curY = (1.0 - t) * sy + t * dy + 4.0 * arcHeight * t * (1.0 - t);

        // The position is set directly each tick rather than through velocity, which is why
        // noPhysics matters little to the path.
        this.m_6034_(curX, curY, curZ);
        this.spinAngle += 15.0F;

        // Clients only draw particles. The impact branch sits behind the else, so the block is
        // placed on the server alone, and only once, because the entity removes itself at the end
        // of that branch.
        if (this.m_9236_().f_46443_) {
            // Particle trail
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123809_,
                    curX, curY + 0.3, curZ,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2, 0.1, (this.f_19796_.m_188500_() - 0.5) * 0.2);
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123744_,
                    curX, curY + 0.2, curZ,
                    (this.f_19796_.m_188500_() - 0.5) * 0.05, 0.02, (this.f_19796_.m_188500_() - 0.5) * 0.05);

            // Extra particles for alchemical blocks
            if (isAlchemical()) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123771_,
                        curX, curY + 0.3, curZ,
                        (this.f_19796_.m_188500_() - 0.5) * 0.1, 0.05, (this.f_19796_.m_188500_() - 0.5) * 0.1);
            }
        } else if (currentTicks >= maxTicks) {
            // === IMPACT ===

            if (isAlchemical()) {
                BlockState original = getOriginalBlockState();
                BlockState visual = getBlockState();

                if (original == null || original.m_60795_())
                    original = Blocks.f_50069_.m_49966_(); // Default to Stone if unknown

                // Same block type: place the visual state directly
                if (original.m_60734_() == visual.m_60734_()) {
                    // Flag 3 is the usual flag for updating neighbours and sending the change to
                    // clients. Every placement in this method uses it.
                    m_9236_().m_7731_(dst, visual, 3);
                } else {
                    // Convert the original block to an alchemical block
                    AlchemicalTransmutedBlock.FluidType fluid = AlchemicalTransmutedBlock.FluidType.NONE;

                    // Only these two originals map to a fluid type; every other block gets NONE.
                    if (original.m_60713_(Blocks.f_49991_)) {
                        fluid = AlchemicalTransmutedBlock.FluidType.LAVA;
                    } else if (original.m_60713_(Blocks.f_49990_)) {
                        fluid = AlchemicalTransmutedBlock.FluidType.WATER;
                    }
                    // Other blocks = NONE

                    // Inherit Light Level
                    int light = Math.min(15, Math.max(0, original.m_60791_()));
                    if (fluid == AlchemicalTransmutedBlock.FluidType.LAVA)
                        light = 15; // Lava is always bright

                    // Built from the alchemical block's default state. The light value was first
                    // clamped to 0..15 (an original reporting 20 would give 15) and is forced to
                    // 15 for LAVA.
                    BlockState alchemicalState = ModBlocks.ALCHEMICAL_BLOCK.get()
                            .m_49966_()
                            .m_61124_(AlchemicalTransmutedBlock.FLUID_TYPE, fluid)
                            .m_61124_(AlchemicalTransmutedBlock.LIGHT_LEVEL, light);

                    // The block must be placed before the lookup below so that a block entity
                    // exists at the target. If some other block entity is found there, the states
                    // are not stored.
                    m_9236_().m_7731_(dst, alchemicalState, 3);

                    // Store original and visual states in the block entity
                    if (m_9236_().m_7702_(dst) instanceof AlchemicalBlockEntity abe) {
                        abe.setStates(original, visual);
                    }
                    // Register the transmutation
                    AlchemicalBlockManager.registerTransmutation(m_9236_(), dst, original);

                    // Check whether the block should fall
                    if (m_9236_() instanceof ServerLevel serverLevel) {
                        // The pattern match gives the ServerLevel type that the manager call
                        // needs. This branch already runs only off the client.
                        AlchemicalBlockManager.checkAndTriggerFall(serverLevel, dst);
                    }
                }

                // Alchemical impact effects
                if (m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123771_,
                            dst.m_123341_() + 0.5, dst.m_123342_() + 0.5, dst.m_123343_() + 0.5,
                            8, 0.2, 0.2, 0.2, 0.05);
                }

            } else {
                // Non-alchemical material conversion - just place the visual block
                m_9236_().m_7731_(dst, getBlockState(), 3);
            }

            // Lift entities overlapping the target block on top of it
            double targetY = dst.m_123342_() + 1.0;
            // The box reaches 0.2 past each side of the block and from 0.1 below its base to 1.05
            // above it, so entities standing against or just inside the block are caught.
            AABB checkArea = new AABB(
                    dst.m_123341_() - 0.2, dst.m_123342_() - 0.1, dst.m_123343_() - 0.2,
                    dst.m_123341_() + 1.2, dst.m_123342_() + 1.05, dst.m_123343_() + 1.2);

            for (Entity entity : m_9236_().m_45976_(Entity.class, checkArea)) {
                if (entity == this)
                    continue;
                // Only entities whose y is below the new top surface (target y + 1) are moved.
                // Anything already at or above it is left alone.
                if (entity.m_20186_() < targetY) {
                    // Server players take the separate call, which also passes their level and
                    // current rotation. Other entities are moved with the plain position call.
                    if (entity instanceof ServerPlayer sp) {
                        sp.m_264318_(sp.m_284548_(), sp.m_20185_(), targetY, sp.m_20189_(),
                                Collections.emptySet(), sp.m_146908_(), sp.m_146909_());
                    } else {
                        entity.m_6021_(entity.m_20185_(), targetY, entity.m_20189_());
                    }
                    // Vertical speed is raised to at least 0.1 and horizontal speed is kept, so a
                    // lifted entity leaves the top surface moving upward.
                    entity.m_20334_(entity.m_20184_().f_82479_,
                            Math.max(0.1, entity.m_20184_().f_82480_),
                            entity.m_20184_().f_82481_);
                    entity.m_183634_();
                }
            }

            // Impact sound
            m_9236_().m_5594_(null, dst,
                    SoundEvents.f_11669_,
                    SoundSource.BLOCKS, 0.5F, 1.3F);
            m_9236_().m_5594_(null, dst,
                    SoundEvents.f_12447_,
                    SoundSource.BLOCKS, 0.8F, 1.0F);

            // General impact particles
            if (m_9236_() instanceof ServerLevel sl) {
                // These bursts use dx, dy, dz, the centre of the target, offset half a block up.
                sl.m_8767_(ParticleTypes.f_123797_,
                        dx, dy + 0.5, dz, 12, 0.3, 0.3, 0.3, 0.1);
                sl.m_8767_(ParticleTypes.f_123744_,
                        dx, dy + 0.5, dz, 6, 0.2, 0.2, 0.2, 0.05);

                // Extra alchemical impact
                if (isAlchemical()) {
                    sl.m_8767_(ParticleTypes.f_123771_,
                            dx, dy + 0.5, dz, 10, 0.3, 0.3, 0.3, 0.08);
                    sl.m_8767_(ParticleTypes.f_123809_,
                            dx, dy + 0.5, dz, 15, 0.4, 0.4, 0.4, 0.1);
                }
            }

            // Removal comes after every effect, so the impact code runs only once for each entity.
            m_146870_(); // Remove entity
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each optional key is checked first; a missing key keeps the current value, which is the
        // default or a constructor's value.
        if (tag.m_128441_("BlockState")) {
            this.f_19804_.m_135381_(DATA_BLOCK_ID, tag.m_128451_("BlockState"));
        }
        if (tag.m_128441_("OriginalBlockState")) {
            this.f_19804_.m_135381_(DATA_ORIGINAL_BLOCK_ID, tag.m_128451_("OriginalBlockState"));
        }
        if (tag.m_128441_("IsAlchemical")) {
            this.f_19804_.m_135381_(DATA_IS_ALCHEMICAL, tag.m_128471_("IsAlchemical"));
        }
        // Only the X key is checked, and Y and Z are assumed to be present with it. The source
        // position follows the same rule.
        if (tag.m_128441_("TargetX")) {
            this.f_19804_.m_135381_(DATA_TARGET_POS,
                    new BlockPos(tag.m_128451_("TargetX"), tag.m_128451_("TargetY"), tag.m_128451_("TargetZ")));
        }
        if (tag.m_128441_("SourceX")) {
            this.f_19804_.m_135381_(DATA_SOURCE_POS,
                    new BlockPos(tag.m_128451_("SourceX"), tag.m_128451_("SourceY"), tag.m_128451_("SourceZ")));
        }
        // These two are read without a presence check, and CompoundTag.getInt returns 0 for an
        // absent key.
        this.f_19804_.m_135381_(DATA_FLIGHT_TICKS, tag.m_128451_("FlightTicks"));
        this.f_19804_.m_135381_(DATA_MAX_TICKS, tag.m_128451_("MaxTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes exactly the keys the load method reads, with states saved as the same integer IDs
        // used in synced data.
        tag.m_128405_("BlockState", this.f_19804_.m_135370_(DATA_BLOCK_ID));
        tag.m_128405_("OriginalBlockState", this.f_19804_.m_135370_(DATA_ORIGINAL_BLOCK_ID));
        tag.m_128379_("IsAlchemical", this.f_19804_.m_135370_(DATA_IS_ALCHEMICAL));
        BlockPos dst = this.f_19804_.m_135370_(DATA_TARGET_POS);
        tag.m_128405_("TargetX", dst.m_123341_());
        tag.m_128405_("TargetY", dst.m_123342_());
        tag.m_128405_("TargetZ", dst.m_123343_());
        BlockPos src = this.f_19804_.m_135370_(DATA_SOURCE_POS);
        tag.m_128405_("SourceX", src.m_123341_());
        tag.m_128405_("SourceY", src.m_123342_());
        tag.m_128405_("SourceZ", src.m_123343_());
        tag.m_128405_("FlightTicks", this.f_19804_.m_135370_(DATA_FLIGHT_TICKS));
        tag.m_128405_("MaxTicks", this.f_19804_.m_135370_(DATA_MAX_TICKS));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets clients create this custom type. Synced data then supplies
        // source, target and timing.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
