/*
 * Runs a short-lived rift that, on each tick, either draws a swirling particle vortex with
 * periodic sounds or, in the ServerLevel branch, pulls nearby entities toward a point 1.2 above
 * its position and teleports those that get close enough. The lifetime counter drives both the
 * wider teleport radius near the end and the final closing burst. It is the only value written to
 * and read from the tag. teleportEntityToRandomDimension picks a target level and a far-off point,
 * gets a landing spot from DimensionalRiftEntity.findSafeLandingLocation, plays effects at both
 * ends and then moves players and LivingEntity instances in different ways.
 */
package com.solderix.entity.custom;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.network.NetworkHooks;

public class UnstableRiftEntity extends Entity {
    /**
     * Counts calls to m_8119_ and is compared with MAX_DURATION both for the final teleport window
     * and for closing; it is saved and loaded under "Lifetime".
     */
    private int lifetime = 0;
    /**
     * With the ">= MAX_DURATION - 2" check, lifetimes 98, 99 and 100 all use the wider 4.0
     * teleport radius, because the close check runs after the entity loop on tick 100.
     */
    private static final int MAX_DURATION = 100; // 5 seconds
    /**
     * Holds m_19879_ ids of entities already handled, so each is teleported at most once by this
     * rift; the set only grows and is not written to the tag, so it starts empty after a load.
     */
    private final Set<Integer> teleportedEntityIds = new HashSet<>();

    public UnstableRiftEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19850_ = false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The message goes out only when m_5776_() is false, so the player gets it once; the rift
        // itself is left untouched and keeps ticking.
        if (!this.m_9236_().m_5776_()) {
            player.m_5661_(Component.m_237115_("message.solderix.unstable_rift_cannot_seal"), true);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Incremented before any other work, so the first call already counts as 1 and the close
        // check passes on the 100th call.
        this.lifetime++;

        // Shared by the particle origin and the pull target, so entities are drawn to the visual
        // core rather than to the entity's feet.
        Vec3 portalCenter = new Vec3(m_20185_(), m_20186_() + 1.2, m_20189_());

        if (this.m_9236_().m_5776_()) {
            // Vortex particles on the client side
            for (int i = 0; i < 8; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                // Radius falls in [1.5, 7.0) and the vertical offset oy in [-1.25, 1.25), so
                // particles start in a wide flat ring around the core.
                double radius = 1.5 + (this.f_19796_.m_188500_() * 5.5);
                double ox = Math.cos(angle) * radius;
                double oz = Math.sin(angle) * radius;
                double oy = (this.f_19796_.m_188500_() - 0.5) * 2.5;

                // Velocity vector pointing towards the center to create a sucking vortex
                double vx = -ox * 0.15 - oz * 0.10;
                // Each velocity is an inward part (-0.15 times the offset) plus a sideways part
                // (0.10 times the perpendicular offset), which gives the swirl; for ox=2, oz=0
                // this yields vx=-0.3, vz=0.2.
                double vz = -oz * 0.15 + ox * 0.10;
                // Pulls particles back toward the core's height in proportion to how far above or
                // below it they start.
                double vy = -oy * 0.1;

                this.m_9236_().m_7106_(ParticleTypes.f_123789_, portalCenter.f_82479_ + ox, portalCenter.f_82480_ + oy, portalCenter.f_82481_ + oz, vx, vy, vz);
                // These two independent rolls add extra particles at the same spot, moving at half
                // and at 0.3 of the main particle's speed.
                if (this.f_19796_.m_188501_() < 0.3F) {
                    this.m_9236_().m_7106_(ParticleTypes.f_235898_, portalCenter.f_82479_ + ox, portalCenter.f_82480_ + oy, portalCenter.f_82481_ + oz, vx * 0.5, vy * 0.5, vz * 0.5);
                }
                if (this.f_19796_.m_188501_() < 0.2F) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123799_, portalCenter.f_82479_ + ox, portalCenter.f_82480_ + oy, portalCenter.f_82481_ + oz, vx * 0.3, vy * 0.3, vz * 0.3);
                }
            }

            // Ambient sounds once per second
            if (this.f_19797_ % 20 == 0) {
                this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12286_, SoundSource.AMBIENT, 1.2F, 0.6F + this.f_19796_.m_188501_() * 0.4F, false);
                this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11737_, SoundSource.AMBIENT, 0.8F, 1.6F, false);
            }
        }

        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Area suck effect
            double suctionRadius = 8.5;
            // The box is inflated by 8.5 along each axis, so its corners lie more than 8.5 away;
            // entities there get the 0.12 minimum pull because the formula's raw value goes
            // negative.
            AABB vortexBox = this.m_20191_().m_82400_(suctionRadius);
            // Both rift types are filtered out, so a rift never pulls or teleports itself or
            // another rift.
            List<Entity> caughtEntities = serverLevel.m_6249_(this, vortexBox, e -> 
                e.m_6084_() && !e.m_20159_() && !(e instanceof DimensionalRiftEntity) && !(e instanceof UnstableRiftEntity));

            for (Entity entity : caughtEntities) {
                // Teleport each entity only once in the rift's lifetime
                if (teleportedEntityIds.contains(entity.m_19879_())) continue;

                // Distance is measured from a point half of m_20192_ above the entity's position
                // to the lifted core.
                Vec3 ePos = entity.m_20182_().m_82520_(0.0, entity.m_20192_() * 0.5, 0.0);
                Vec3 toCenter = portalCenter.m_82546_(ePos);
                double dist = toCenter.m_82553_();

                // Pull towards the core
                if (dist > 0.05) {
                    // Pull grows stronger closer to the center, between 0.12 and 0.45 per tick
                    double force = Math.max(0.12, 0.45 * (1.0 - dist / suctionRadius));
                    // Force example: dist 2 gives 0.45*(1-2/8.5)≈0.344, while dist 6 gives ≈0.132;
                    // beyond about 6.23 the 0.12 floor takes over. The dist > 0.05 guard skips
                    // this step when toCenter is too short to give a direction.
                    Vec3 pull = toCenter.m_82541_().m_82490_(force);
                    // Existing motion is scaled by 0.8 before the pull is added, so old momentum
                    // fades and entities are steered toward the core instead of coasting past it.
                    entity.m_20256_(entity.m_20184_().m_82490_(0.8).m_82549_(pull)); 
                    entity.f_19864_ = true;
                    entity.f_19789_ = 0.0F;
                }

                // Teleport on contact, or within 4 blocks right before the rift closes
                if (dist <= 1.4 || (lifetime >= MAX_DURATION - 2 && dist <= 4.0)) {
                    // Teleports at dist ≤ 1.4, or at dist ≤ 4.0 during the last three ticks, so
                    // entities near the rift when it closes are still taken.
                    teleportEntityToRandomDimension(serverLevel, entity);
                    // The id is recorded even if the call returned early or did not move the
                    // entity, so such entities are never tried again by this rift.
                    teleportedEntityIds.add(entity.m_19879_());
                }
            }

            // Close the rift after MAX_DURATION (100 ticks / 5 seconds)
            if (this.lifetime >= MAX_DURATION) {
                // Closing sounds
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5f, 1.2f);
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2f, 0.7f);
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12377_.get(), SoundSource.PLAYERS, 1.5f, 0.5f);
                
                // Spawn a burst of particles before vanishing
                for (int i = 0; i < 60; i++) {
                    // Offsets span ±2, ±1.5 and ±2; the first particle uses a fifth of the
                    // horizontal offset at a fixed height for a tight core, while the second uses
                    // the full offset with a random outward speed.
                    double ox = (serverLevel.f_46441_.m_188500_() - 0.5) * 4.0;
                    double oy = (serverLevel.f_46441_.m_188500_() - 0.5) * 3.0;
                    double oz = (serverLevel.f_46441_.m_188500_() - 0.5) * 4.0;
                    serverLevel.m_8767_(ParticleTypes.f_235902_, this.m_20185_() + ox * 0.2, this.m_20186_() + 1.2, this.m_20189_() + oz * 0.2, 1, 0.0, 0.0, 0.0, 0.0);
                    serverLevel.m_8767_(ParticleTypes.f_123789_, this.m_20185_() + ox, this.m_20186_() + 1.2 + oy, this.m_20189_() + oz, 1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8, 0.1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8, 0.1);
                }
                
                // Runs only after the sounds and burst; because the check is ">=", a rift loaded
                // with Lifetime already past 100 closes on its first tick.
                this.m_146870_();
            }
        }
    }

    /**
     * Teleports an entity to a random far-away location, possibly in another dimension.
     */
    private void teleportEntityToRandomDimension(ServerLevel currentLevel, Entity entity) {
        // Returning here skips all effects and movement, but the caller still records the entity's
        // id.
        MinecraftServer server = currentLevel.m_7654_();
        if (server == null) return;

        // Determine target dimension: 45% chance to shift dimension, 55% chance to stay in same dimension
        ServerLevel targetLevel = currentLevel;
        // Below 0.45 the level changes: from f_46428_ it goes to f_46429_ 65% of the time (overall
        // 0.45*0.65≈29%) and otherwise to f_46430_; from f_46429_ it goes 75% to f_46428_; from
        // f_46430_ it always goes to f_46428_; any other level stays put.
        float dimRoll = this.f_19796_.m_188501_();
        if (dimRoll < 0.45f) {
            if (currentLevel.m_46472_() == Level.f_46428_) {
                targetLevel = this.f_19796_.m_188501_() < 0.65f ? server.m_129880_(Level.f_46429_) : server.m_129880_(Level.f_46430_);
            } else if (currentLevel.m_46472_() == Level.f_46429_) {
                targetLevel = this.f_19796_.m_188501_() < 0.75f ? server.m_129880_(Level.f_46428_) : server.m_129880_(Level.f_46430_);
            } else if (currentLevel.m_46472_() == Level.f_46430_) {
                targetLevel = server.m_129880_(Level.f_46428_);
            }
            // A level lookup that returns null falls back to the current level, so targetLevel is
            // never null afterwards.
            if (targetLevel == null) {
                targetLevel = currentLevel;
            }
        }

        // Randomize distance from the entity: between 800 and 4000 blocks away
        double dist = 800.0D + this.f_19796_.m_188500_() * 3200.0D;
        // The distance is in [800, 4000) and the angle is uniform, measured from the entity rather
        // than the rift; for example, a roll of 0.5 with angle 0 lands 2400 blocks along +X.
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        double rawX = entity.m_20185_() + Math.cos(angle) * dist;
        double rawZ = entity.m_20189_() + Math.sin(angle) * dist;
        // 70 is only the starting height passed to findSafeLandingLocation, which returns the
        // final position.
        double rawY = 70.0D;

        // Find safe coordinate in the target dimension
        Vec3 safePos = DimensionalRiftEntity.findSafeLandingLocation(targetLevel, rawX, rawZ, rawY);

        // Execute teleportation visual effects on the origin position
        currentLevel.m_5594_(null, entity.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.4f, 0.7f);
        // Origin effects play at the entity's position before it is moved, so they mark where it
        // left.
        currentLevel.m_5594_(null, entity.m_20183_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 0.35f, 1.4f);
        for (int i = 0; i < 30; i++) {
            currentLevel.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 1, (this.f_19796_.m_188500_() - 0.5) * 0.8, 0.1, (this.f_19796_.m_188500_() - 0.5) * 0.8, 0.08);
        }

        // Move entity to target safe location and target dimension
        if (entity instanceof ServerPlayer player) {
            // Players keep their current rotation, and the three effects (60, 30 and 120 ticks)
            // are applied after the move, on the arrival side.
            player.m_8999_(targetLevel, safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, player.m_146908_(), player.m_146909_());
            // Apply spatial disorientation effects
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 120, 0, false, false, true));
            
            // Tell the player which dimension they were sent to
            net.minecraft.network.chat.Component dimComp = targetLevel.m_46472_() == Level.f_46428_ ? net.minecraft.network.chat.Component.m_237115_("dim.solderix.overworld") :
                    targetLevel.m_46472_() == Level.f_46429_ ? net.minecraft.network.chat.Component.m_237115_("dim.solderix.nether") :
                    targetLevel.m_46472_() == Level.f_46430_ ? net.minecraft.network.chat.Component.m_237115_("dim.solderix.end") :
                    net.minecraft.network.chat.Component.m_237115_("tooltip.solderix.unknown");
            // The dimension name is resolved to a plain string with getString() before being
            // inserted; levels other than the three known keys fall back to the "unknown" key.
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.singularity_pulled", dimComp.getString()), true);
        } else {
            // Other living entities are moved within the same level or sent to the target dimension
            if (entity instanceof LivingEntity living) {
                // Entities that are neither players nor LivingEntity are not moved, though the
                // effects still play and their id is recorded. safePos is used in both
                // branches.
                if (targetLevel == currentLevel) {
                    // A same-level move only sets the position, so the entity keeps its existing
                    // velocity.
                    living.m_6021_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_);
                } else {
                    // A cross-level move uses a custom ITeleporter that ignores defaultPortalInfo,
                    // so arrival is exactly at safePos with zero velocity and the entity's own
                    // rotation.
                    living.changeDimension(targetLevel, new ITeleporter() {
                        @Override
                        public PortalInfo getPortalInfo(Entity e, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                            return new PortalInfo(safePos, Vec3.f_82478_, e.m_146908_(), e.m_146909_());
                        }
                    });
                }
            }
        }

        // Sound and particles at destination coordinates
        targetLevel.m_5594_(null, new BlockPos((int)safePos.f_82479_, (int)safePos.f_82480_, (int)safePos.f_82481_), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.4f, 0.7f);
        // Arrival effects play in targetLevel even for entities that were not moved; the (int)
        // casts truncate toward zero, so x=-3.7 becomes block -3, not -4.
        for (int i = 0; i < 30; i++) {
            targetLevel.m_8767_(ParticleTypes.f_123789_, safePos.f_82479_, safePos.f_82480_ + 1.0, safePos.f_82481_, 1, (this.f_19796_.m_188500_() - 0.5) * 0.8, 0.1, (this.f_19796_.m_188500_() - 0.5) * 0.8, 0.08);
        }
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        // Only the lifetime is restored; teleportedEntityIds starts empty after a load.
        this.lifetime = nbt.m_128451_("Lifetime");
    }

    @Override
    protected void m_7380_(CompoundTag nbt) {
        nbt.m_128405_("Lifetime", this.lifetime);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so that clients create this entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
