/*
 * A stationary entity that moves players between levels, either to a stored return destination or
 * to a random distant point where it builds a landing pad and spawns a second rift pointing back.
 * Its state sits in plain fields, two synced booleans and the entity's persistent data tag, which
 * also carries flags such as IsInnerSelfReturnRift, IsDungeonReturnRift, NeverCapture and
 * WarmupTicks. The per-tick override ages the rift, removes it when it expires, draws client
 * particles for local players who could use it, and on the server hands the first eligible
 * colliding player to teleportEntityThroughRift. The interaction override lets a player wearing an
 * active Wanderer Mask turn an empty Rift Vessel plus this rift into a filled vessel. The two
 * CompoundTag overrides save and restore the fields.
 */
package com.solderix.entity.custom;

import com.solderix.item.custom.VoidTicketItem;
import com.solderix.world.InnerSelfArenaManager;
import com.solderix.world.LinkedRiftManager;
import com.solderix.world.VoidVaultManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class DimensionalRiftEntity extends Entity {

    /**
     * Age in ticks, raised by one on every m_8119_ call and saved as "Lifetime"; both expiry rules
     * compare against it.
     */
    private int lifetime = 0;
    /**
     * Limit for rifts that are neither temporary nor have a return destination: on the server they
     * are discarded once lifetime reaches 6000.
     */
    private static final int MAX_LIFETIME = 6000;
    /**
     * Return destination. returnDimKey holds a ResourceLocation string, and the checks in capture
     * and teleport require both the flag and a non-empty key before they use the coordinates.
     */
    private boolean hasReturnDestination = false;
    private String returnDimKey = "";
    private double returnX = 0, returnY = 0, returnZ = 0;
    /**
     * Both synced flags get their default value of false in m_8097_; the setters below only change
     * values that were registered there.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_TEMPORARY = SynchedEntityData.m_135353_(DimensionalRiftEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_DUNGEON_RIFT = SynchedEntityData.m_135353_(DimensionalRiftEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Collapse age for temporary rifts. setTemporary overwrites the 1200 default, and loading
     * restores it only when the saved tag has the key.
     */
    private int tempMaxLifetime = 1200;
    /**
     * An empty string means unlinked. A linked rift without a usable return destination refuses
     * travel in teleportEntityThroughRift.
     */
    private String linkedPairId = "";

    public DimensionalRiftEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // No physics and does not block block placement.
        this.f_19794_ = true;
        this.f_19850_ = false;
    }

    /**
     * The id is stored both in the field and in persistent data; the save method also writes the
     * field to the main tag.
     */
    public void setLinkedPairId(String pairId) {
        this.linkedPairId = pairId;
        this.getPersistentData().m_128359_("LinkedPairId", pairId);
    }

    public String getLinkedPairId() {
        return this.linkedPairId;
    }

    /**
     * Runs the base removal first. It then unregisters this instance from LinkedRiftManager, but
     * only for linked rifts, so unlinked rifts never call the manager.
     */
    @Override
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        super.m_142687_(reason);
        if (!this.linkedPairId.isEmpty()) {
            LinkedRiftManager.unregisterLinkedRift(this.linkedPairId, this);
        }
    }

    /**
     * Lifetime is not reset, so the limit counts from when the rift was created. For example,
     * setTemporary(true, 200) on a rift that is already 150 ticks old makes it collapse 50 ticks
     * later.
     */
    public void setTemporary(boolean temporary, int maxTicks) {
        this.f_19804_.m_135381_(DATA_IS_TEMPORARY, temporary);
        this.tempMaxLifetime = maxTicks;
        this.getPersistentData().m_128379_("IsTemporaryRift", temporary);
    }

    public boolean isTemporary() {
        // True if either the synced flag or the persistent copy is set.
        return this.f_19804_.m_135370_(DATA_IS_TEMPORARY) || this.getPersistentData().m_128471_("IsTemporaryRift");
    }

    /**
     * Marking the rift as a dungeon rift also writes IsDungeonRift to persistent data. From then
     * on the rift is exempt from the MAX_LIFETIME rule, cannot be captured, and is routed through
     * the stored-destination branch of teleportEntityThroughRift.
     */
    public void setReturnDestination(ResourceKey<Level> dim, double x, double y, double z) {
        this.hasReturnDestination = true;
        this.returnDimKey = dim.m_135782_().toString();
        this.returnX = x;
        this.returnY = y;
        this.returnZ = z;
        this.setDungeonRift(true);
    }

    public boolean hasReturnDestination() { return hasReturnDestination; }
    public String getReturnDimKey() { return returnDimKey; }
    public double getReturnX() { return returnX; }
    public double getReturnY() { return returnY; }
    public double getReturnZ() { return returnZ; }

    /**
     * Returns true for every rift, whatever its state.
     */
    @Override
    public boolean m_6087_() { return true; }

    @Override
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(com.solderix.item.ModItems.RIFT_VESSEL.get())) {
            // If the vessel is already filled, allow normal interaction.
            if (com.solderix.item.custom.RiftVesselItem.isFilled(held)) {
                return super.m_6096_(player, hand);
            }

            // Temporary rifts, rifts with a return destination, and rifts marked NeverCapture or IsTemporaryRift cannot be captured.
            if (this.isTemporary() || this.hasReturnDestination() || this.getPersistentData().m_128471_("NeverCapture") || this.getPersistentData().m_128471_("IsTemporaryRift")) {
                // The client plays a local sound and the server sends the translated message, so
                // the player gets each kind of feedback once.
                if (this.m_9236_().f_46443_) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.rift_unsealable"), true);
                }
                return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }

            // Only an awakened or soul-bound Wanderer Mask can capture a dimensional rift.
            net.minecraftforge.common.util.LazyOptional<com.solderix.capability.PlayerMaskCapability> capOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
            // With no mask capability the mask is the empty stack, which fails the Wanderer Mask
            // test below.
            net.minecraft.world.item.ItemStack mask = capOpt.isPresent() ? capOpt.resolve().get().getMask() : net.minecraft.world.item.ItemStack.f_41583_;
            
            boolean wearsWandererMask = !mask.m_41619_() && mask.m_150930_(com.solderix.item.ModItems.WANDERER_MASK.get());
            // The mask's tag is read only after m_41782_ passes. Either the Awakened or the
            // SoulBound boolean is enough.
            boolean isMaskActive = wearsWandererMask && mask.m_41782_() && (mask.m_41783_().m_128471_("Awakened") || mask.m_41783_().m_128471_("SoulBound"));

            if (!isMaskActive) {
                if (this.m_9236_().f_46443_) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.rift_need_awakened_wanderer"), true);
                }
                return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }

            // The client gets the same return value at the end of this branch without changing
            // anything.
            if (!this.m_9236_().f_46443_ && player instanceof net.minecraft.server.level.ServerPlayer sp) {
                net.minecraft.server.level.ServerLevel serverLevel = sp.m_284548_();
                
                String targetDim;
                double destX, destY, destZ;
                
                // If this rift has a return destination, capture that destination.
                if (this.hasReturnDestination && !this.returnDimKey.isEmpty()) {
                    targetDim = this.returnDimKey;
                    destX = this.returnX;
                    destY = this.returnY;
                    destZ = this.returnZ;
                } else {
                    // Default: capture the current dimension and this rift's coordinates.
                    targetDim = serverLevel.m_46472_().m_135782_().toString();
                    destX = this.m_20185_();
                    destY = this.m_20186_();
                    destZ = this.m_20189_();
                }
                
                // Determine destination dimension display name.
                String dimName;
                // The dimension id is matched by substring, checking the nether first and then the
                // end. For example, "minecraft:the_end" gives the End name, and
                // "minecraft:overworld" matches neither and gives the overworld name.
                if (targetDim.contains("the_nether") || targetDim.contains("nether")) {
                    dimName = "Незер";
                } else if (targetDim.contains("the_end") || targetDim.contains("end")) {
                    dimName = "Энд";
                } else {
                    dimName = "Верхний мир";
                }

                // Create a filled vessel.
                net.minecraft.world.item.ItemStack filledVessel = new net.minecraft.world.item.ItemStack(com.solderix.item.ModItems.RIFT_VESSEL.get());
                net.minecraft.nbt.CompoundTag tag = filledVessel.m_41784_();
                tag.m_128379_("HasRift", true);
                tag.m_128359_("TargetDim", targetDim);
                tag.m_128347_("TargetX", destX);
                tag.m_128347_("TargetY", destY);
                tag.m_128347_("TargetZ", destZ);
                tag.m_128359_("TargetName", dimName);

                // Create a translatable key for the item name.
                String dimKey;
                if (targetDim.contains("the_nether") || targetDim.contains("nether")) {
                    dimKey = "dim.solderix.nether";
                } else if (targetDim.contains("the_end") || targetDim.contains("end")) {
                    dimKey = "dim.solderix.end";
                } else {
                    dimKey = "dim.solderix.overworld";
                }
                tag.m_128359_("TargetDimKey", dimKey);

                // Consume one empty vessel from the player's hand.
                held.m_41774_(1);

                // Add the filled vessel to the player's inventory.
                if (!player.m_150109_().m_36054_(filledVessel)) {
                    player.m_36176_(filledVessel, false);
                }

                // Sound and visual effects.
                serverLevel.m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_11771_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.2f);
                serverLevel.m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_12287_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.6f);

                // Thirty particles fall inside a box reaching 0.4 blocks either side of the rift
                // horizontally and 0 to 1.5 blocks above its base.
                for (int i = 0; i < 30; i++) {
                    double px = this.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double py = this.m_20186_() + serverLevel.f_46441_.m_188500_() * 1.5;
                    double pz = this.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, px, py, pz, 1, 0, 0.05, 0, 0.05);
                }

                // Consume the rift.
                this.m_146870_();

                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.rift_captured"), true);
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6096_(player, hand);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_IS_TEMPORARY, false);
        this.f_19804_.m_135372_(DATA_IS_DUNGEON_RIFT, false);
    }

    public void setDungeonRift(boolean val) {
        this.f_19804_.m_135381_(DATA_IS_DUNGEON_RIFT, val);
        this.getPersistentData().m_128379_("IsDungeonRift", val);
    }

    /**
     * True when any of five sources is set: the synced flag, the return-destination field, or one
     * of three persistent flags.
     */
    public boolean isDungeonRift() {
        return this.f_19804_.m_135370_(DATA_IS_DUNGEON_RIFT) || this.hasReturnDestination || this.getPersistentData().m_128471_("IsDungeonRift") || this.getPersistentData().m_128471_("IsDungeonReturnRift") || this.getPersistentData().m_128471_("IsInnerSelfReturnRift");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The counter advances on both sides, but only the server version is saved and compared
        // for expiry.
        this.lifetime++;

        // Temporary rifts collapse after their own lifetime.
        if (this.isTemporary()) {
            if (this.lifetime >= this.tempMaxLifetime) {
                if (!this.m_9236_().f_46443_) {
                    this.m_9236_().m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_11738_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.4f);
                    if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                        for (int i = 0; i < 25; i++) {
                            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4, 0.05, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4, 0.02);
                        }
                    }
                    this.m_146870_();
                }
                return;
            }
        } else if (!this.m_9236_().f_46443_ && !this.hasReturnDestination && this.lifetime >= MAX_LIFETIME) {
            this.m_146870_();
            return;
        }

        // Particle effects.
        if (this.m_9236_().f_46443_) {
            var mc = net.minecraft.client.Minecraft.m_91087_();
            // This eligibility test mirrors the server's test in the teleport loop, except that
            // here the dungeon check also reads the synced DATA_IS_DUNGEON_RIFT flag.
            if (mc.f_91074_ != null) {
                // Effects are shown only if the local player could use this rift.
                net.minecraftforge.common.util.LazyOptional<com.solderix.capability.PlayerMaskCapability> capOpt = mc.f_91074_.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
                net.minecraft.world.item.ItemStack mask = capOpt.isPresent() ? capOpt.resolve().get().getMask() : net.minecraft.world.item.ItemStack.f_41583_;
                boolean wearsWandererMask = !mask.m_41619_() && mask.m_150930_(com.solderix.item.ModItems.WANDERER_MASK.get());
                boolean isMaskActive = wearsWandererMask && mask.m_41782_() &&
                        (mask.m_41783_().m_128471_("Awakened") || mask.m_41783_().m_128471_("SoulBound"));

                boolean hasTicket = false;
                // Every inventory slot is scanned; the first bound Void Ticket stops the scan.
                for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
                    net.minecraft.world.item.ItemStack st = mc.f_91074_.m_150109_().m_8020_(i);
                    if (st.m_150930_(com.solderix.item.ModItems.VOID_TICKET.get()) && VoidTicketItem.isBound(st)) {
                        hasTicket = true;
                        break;
                    }
                }

                boolean isReturnInVault = this.hasReturnDestination && this.m_9236_().m_46472_().equals(VoidVaultManager.VOID_VAULT_DIM);
                boolean isDungeonRift = this.hasReturnDestination || this.f_19804_.m_135370_(DATA_IS_DUNGEON_RIFT) || this.getPersistentData().m_128471_("IsDungeonRift");
                boolean isInnerSelfRift = this.getPersistentData().m_128471_("IsInnerSelfReturnRift");
                
                
                if (isMaskActive || hasTicket || isReturnInVault || isDungeonRift || isInnerSelfRift) {
                    // About 70% of ticks spawn one particle somewhere within 0.4 blocks
                    // horizontally and up to 2.2 blocks high. Three in ten of those also spawn a
                    // second particle at the same spot, so roughly 21% of ticks show both.
                    if (this.f_19796_.m_188501_() < 0.7f) {
                        double ox = (this.f_19796_.m_188500_() - 0.5) * 0.8;
                        double oy = this.f_19796_.m_188500_() * 2.2;
                        double oz = (this.f_19796_.m_188500_() - 0.5) * 0.8;
                        this.m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123789_, this.m_20185_() + ox, this.m_20186_() + oy, this.m_20189_() + oz, (this.f_19796_.m_188500_() - 0.5) * 0.05, 0.02, (this.f_19796_.m_188500_() - 0.5) * 0.05);
                        if (this.f_19796_.m_188501_() < 0.3f) {
                            this.m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_235898_, this.m_20185_() + ox, this.m_20186_() + oy, this.m_20189_() + oz, 0, 0.03, 0);
                        }
                    }
                    // On ticks where f_19797_ is a multiple of 60, a 40% roll plays an ambient
                    // sound with a pitch between 1.2 and 1.6.
                    if (this.f_19797_ % 60 == 0 && this.f_19796_.m_188501_() < 0.4f) {
                        this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), net.minecraft.sounds.SoundEvents.f_12286_, net.minecraft.sounds.SoundSource.AMBIENT, 0.4f, 1.2f + this.f_19796_.m_188501_() * 0.4f, false);
                    }
                }
            }
        }

        // Teleportation.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // Rift warm-up period: no teleporting until the persistent warm-up counter runs out.
            int warmup = this.getPersistentData().m_128451_("WarmupTicks");
            if (warmup > 0) {
                this.getPersistentData().m_128405_("WarmupTicks", warmup - 1);
                return;
            }

            // Candidates are players inside the rift's box grown by 0.35 on every side who pass
            // m_6084_, fail m_20159_, and have a RiftCooldown of zero or below.
            java.util.List<net.minecraft.server.level.ServerPlayer> colliding = serverLevel.m_6443_(
                    net.minecraft.server.level.ServerPlayer.class,
                    this.m_20191_().m_82400_(0.35),
                    p -> p.m_6084_() && !p.m_20159_() && p.getPersistentData().m_128451_("RiftCooldown") <= 0
            );
            // At most one player travels per tick: the loop returns after the first eligible
            // player. Players who fail the test are skipped without any message.
            for (var player : colliding) {
                net.minecraftforge.common.util.LazyOptional<com.solderix.capability.PlayerMaskCapability> capOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
                net.minecraft.world.item.ItemStack mask = capOpt.isPresent() ? capOpt.resolve().get().getMask() : net.minecraft.world.item.ItemStack.f_41583_;
                boolean wearsWandererMask = !mask.m_41619_() && mask.m_150930_(com.solderix.item.ModItems.WANDERER_MASK.get());
                boolean isMaskActive = wearsWandererMask && mask.m_41782_() &&
                        (mask.m_41783_().m_128471_("Awakened") || mask.m_41783_().m_128471_("SoulBound"));

                boolean hasTicket = false;
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    net.minecraft.world.item.ItemStack st = player.m_150109_().m_8020_(i);
                    if (st.m_150930_(com.solderix.item.ModItems.VOID_TICKET.get()) && VoidTicketItem.isBound(st)) {
                        hasTicket = true;
                        break;
                    }
                }

                boolean isReturnInVault = this.hasReturnDestination && this.m_9236_().m_46472_().equals(VoidVaultManager.VOID_VAULT_DIM);
                // After one random trip, both this rift and the rift it spawned have a return
                // destination. That makes them pass this test for every player, whether or not
                // they have a mask or ticket.
                boolean isDungeonRift = this.hasReturnDestination || this.getPersistentData().m_128471_("IsDungeonRift");
                boolean isInnerSelfRift = this.getPersistentData().m_128471_("IsInnerSelfReturnRift");

                if (isMaskActive || hasTicket || isReturnInVault || isDungeonRift || isInnerSelfRift) {
                    teleportEntityThroughRift(serverLevel, player);
                    return;
                }
            }
        }
    }

    /**
     * Teleports an entity to this rift's destination, or to a random location with safe landing logic.
     */
    private void teleportEntityThroughRift(net.minecraft.server.level.ServerLevel currentLevel, net.minecraft.world.entity.Entity entity) {
        // Inner self return rift check.
        if (this.getPersistentData().m_128471_("IsInnerSelfReturnRift") && entity instanceof net.minecraft.server.level.ServerPlayer sp) {
            // Inner-self return rifts skip all the destination logic and effects below. They set a
            // 100-tick cooldown, hand the player to InnerSelfArenaManager and remove themselves.
            sp.getPersistentData().m_128405_("RiftCooldown", 100);
            InnerSelfArenaManager.returnFromArena(sp, true);
            this.m_146870_();
            return;
        }

        MinecraftServer server = currentLevel.m_7654_();
        if (server == null) return;

        ServerLevel targetLevel;
        double destX, destY, destZ;

        // A linked rift without a stored destination sends a message and sets a 30-tick
        // RiftCooldown. While that cooldown stays above zero, the tick filter does not pick the
        // same player again.
        if (!this.linkedPairId.isEmpty() && (!this.hasReturnDestination || this.returnDimKey.isEmpty())) {
            // Second rift for linked pair is not yet created/does not have a destination.
            if (entity instanceof net.minecraft.server.level.ServerPlayer sp) {
                sp.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.rift_second_not_open"), true);
                sp.getPersistentData().m_128405_("RiftCooldown", 30);
            }
            return;
        }

        if (this.hasReturnDestination && !this.returnDimKey.isEmpty()) {
            // Special handling for IsDungeonReturnRift players
            if (this.getPersistentData().m_128471_("IsDungeonReturnRift") && entity instanceof net.minecraft.server.level.ServerPlayer sp) {
                // The player's own DungeonOrigin data replaces this rift's stored destination, but
                // only when that dimension resolves to a loaded level. The change is written to
                // the rift's fields, so later users of this rift go to the same origin. With no
                // stored origin, the rift's existing destination is kept.
                String pOrigDim = sp.getPersistentData().m_128461_("DungeonOriginDim");
                if (!pOrigDim.isEmpty()) {
                    net.minecraft.resources.ResourceLocation dimLoc = new net.minecraft.resources.ResourceLocation(pOrigDim);
                    net.minecraft.server.level.ServerLevel origLevel = server.m_129880_(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, dimLoc));
                    if (origLevel != null) {
                        // Send the player back to where they entered the dungeon.
                        this.returnDimKey = pOrigDim;
                        this.returnX = sp.getPersistentData().m_128459_("DungeonOriginX");
                        this.returnY = sp.getPersistentData().m_128459_("DungeonOriginY");
                        this.returnZ = sp.getPersistentData().m_128459_("DungeonOriginZ");
                        this.hasReturnDestination = true;
                    }
                }
                // These dungeon-state keys are cleared whether or not an origin was found.
                sp.getPersistentData().m_128379_("InAstralDungeon", false);
                sp.getPersistentData().m_128473_("DungeonCollapsing");
                sp.getPersistentData().m_128473_("DungeonCollapseTicks");
                sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6[★] §fВы благополучно вернулись в реальный мир!"), false);
                sp.m_5496_(net.minecraft.sounds.SoundEvents.f_12496_, 1.2f, 1.0f);
            } else if (this.getPersistentData().m_128471_("IsInfiniteCorridorExitRift") && entity instanceof net.minecraft.server.level.ServerPlayer sp) {
                sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§5[★] §dВы преодолели пространственную аномалию бесконечного коридора!"), true);
                sp.m_5496_(net.minecraft.sounds.SoundEvents.f_11852_, 1.2f, 1.2f);
                sp.m_5496_(net.minecraft.sounds.SoundEvents.f_11736_, 1.0f, 1.6f);
            } else if (this.getPersistentData().m_128471_("IsPuzzleTrapRift") && entity instanceof net.minecraft.server.level.ServerPlayer sp) {
                sp.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.dungeon_trap_rift"), true);
                sp.m_5496_(net.minecraft.sounds.SoundEvents.f_11757_, 1.0f, 0.8f);
            } else if (this.getPersistentData().m_128471_("IsPuzzleLootRift") && entity instanceof net.minecraft.server.level.ServerPlayer sp) {
                sp.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.dungeon_secret_rift"), true);
                sp.m_5496_(net.minecraft.sounds.SoundEvents.f_12275_, 1.0f, 1.5f);
            }

            // Resolve the stored destination dimension, falling back to the current one.
            net.minecraft.resources.ResourceLocation dimLoc = new net.minecraft.resources.ResourceLocation(returnDimKey);
            net.minecraft.resources.ResourceKey<Level> dimKey = net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, dimLoc);
            ServerLevel linkedLevel = server.m_129880_(dimKey);
            targetLevel = (linkedLevel != null) ? linkedLevel : currentLevel;

            destX = this.returnX;
            destY = this.returnY;
            destZ = this.returnZ;
        } else {
            // Random dimensional travel logic.
            // Astral dungeon trigger (2% chance per use)
            if (entity instanceof net.minecraft.server.level.ServerPlayer pAstral) {
                boolean inDungeon = pAstral.getPersistentData().m_128471_("InAstralDungeon");
                if (!inDungeon && !currentLevel.m_46472_().equals(com.solderix.world.AstralDungeonManager.VOID_DIM)) {
                    if (this.f_19796_.m_188501_() < 0.02f) {
                        pAstral.getPersistentData().m_128405_("RiftCooldown", 60);
                        this.getPersistentData().m_128405_("WarmupTicks", 100);
                        com.solderix.world.AstralDungeonManager.enterDungeon(pAstral, currentLevel.m_46472_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
                        return;
                    }
                }
            }

            targetLevel = currentLevel;
            // Combined odds from the Overworld are 22.75% Nether, 12.25% End and 65% stay. From
            // the Nether they are 26.25% Overworld, 8.75% End and 65% stay. From the End they are
            // 35% Overworld. Any other level matches none of the cases and stays.
            float dimensionRoll = this.f_19796_.m_188501_();

            // 35% chance to switch dimension to introduce random wandering
            if (dimensionRoll < 0.35f) {
                if (currentLevel.m_46472_() == Level.f_46428_) { // OW
                    targetLevel = this.f_19796_.m_188501_() < 0.65f ? server.m_129880_(Level.f_46429_) : server.m_129880_(Level.f_46430_); // Nether or End
                } else if (currentLevel.m_46472_() == Level.f_46429_) { // Nether
                    targetLevel = this.f_19796_.m_188501_() < 0.75f ? server.m_129880_(Level.f_46428_) : server.m_129880_(Level.f_46430_); // OW or End
                } else if (currentLevel.m_46472_() == Level.f_46430_) { // End
                    targetLevel = server.m_129880_(Level.f_46428_); // OW
                }
                
                // A target whose level lookup returns null falls back to the current level.
                if (targetLevel == null) targetLevel = currentLevel;
            }

            // Coordinates adjusted based on the selected level.
            double rawX, rawZ;
            double rawY;

            // The point lies on a random ring around the entity. For example, an entity at (0, 0)
            // with a distance roll of 0.5 gets a distance of 2900; at angle 0 that lands at (2900,
            // 0).
            if (targetLevel.m_46472_() == Level.f_46428_) { // Overworld: Y hint 70, 800-5000 blocks from the entity
                double dist = 800.0 + this.f_19796_.m_188500_() * 4200.0;
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
                rawX = entity.m_20185_() + Math.cos(angle) * dist;
                rawZ = entity.m_20189_() + Math.sin(angle) * dist;
                rawY = 70.0;
            } else if (targetLevel.m_46472_() == Level.f_46429_) { // Nether: Y hint 64, 400-2400 blocks from the entity's position divided by 8
                double dist = 400.0 + this.f_19796_.m_188500_() * 2000.0;
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
                rawX = (entity.m_20185_() / 8.0) + Math.cos(angle) * dist;
                rawZ = (entity.m_20189_() / 8.0) + Math.sin(angle) * dist;
                rawY = 64.0;
            } else { // End: Y hint 60, 300-1500 blocks from the origin
                double dist = 300.0 + this.f_19796_.m_188500_() * 1200.0;
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
                rawX = Math.cos(angle) * dist;
                rawZ = Math.sin(angle) * dist;
                rawY = 60.0;
            }

            // findSafeLandingLocation will take care of loading chunks and building safe block structures
            Vec3 safePos = findSafeLandingLocation(targetLevel, rawX, rawZ, rawY);
            destX = safePos.f_82479_;
            destY = safePos.f_82480_;
            destZ = safePos.f_82481_;
            // Spawn corresponding return portal in destination dimension, slightly offset from player landing.
            DimensionalRiftEntity returnRift = new DimensionalRiftEntity(com.solderix.entity.ModEntities.DIMENSIONAL_RIFT.get(), targetLevel);
            double riftSpawnX = destX + 2.0;
            double riftSpawnZ = destZ + 1.0;
            returnRift.m_6034_(riftSpawnX, destY, riftSpawnZ); // Exactly at landing level Y
            // The return rift points at this rift's position, not the entity's. This rift then
            // stores the landing spot, so only its first use rolls a random target; later uses
            // take the stored-destination branch.
            returnRift.setReturnDestination(currentLevel.m_46472_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
            targetLevel.m_7967_(returnRift);
            // Configure the current portal to point back to where the return portal spawned!
            this.setReturnDestination(targetLevel.m_46472_(), destX, destY, destZ);
        }

        // Sounds and particles at source.
        currentLevel.m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_12287_, net.minecraft.sounds.SoundSource.PLAYERS, 0.35f, 1.2f);
        currentLevel.m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_11852_, net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 0.8f);

        for(int i=0; i<35; i++) {
            currentLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, (this.f_19796_.m_188500_() - 0.5) * 0.6, (this.f_19796_.m_188500_() - 0.5) * 1.0, (this.f_19796_.m_188500_() - 0.5) * 0.6, 0.08);
        }

        // Set cooldown to 3 seconds to prevent rift loops.
        entity.getPersistentData().m_128405_("RiftCooldown", 60);

        if (entity instanceof net.minecraft.server.level.ServerPlayer sp) {
            // Teleport the player
            sp.m_8999_(targetLevel, destX, destY, destZ, sp.m_146908_(), sp.m_146909_());
            // Apply short effects to the player exiting
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_216964_, 45, 0, false, false, true));
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19610_, 20, 0, false, false, true));
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19591_, 100, 0, false, false, true));

            // Let player know destination dimension
            String dimName = "Текущий мир";
            if (targetLevel.m_46472_() == Level.f_46428_) dimName = "Верхний мир";
            else if (targetLevel.m_46472_() == Level.f_46429_) dimName = "Незер";
            else if (targetLevel.m_46472_() == Level.f_46430_) dimName = "Энд";
            sp.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.rift_destination", dimName), true);
        } else if (entity instanceof net.minecraft.world.entity.LivingEntity le) {
            // Non-players.
            if (targetLevel == currentLevel) {
                le.m_6021_(destX, destY, destZ);
            } else {
                le.m_5489_(targetLevel);
            }
        }

        // Effects at destination.
        targetLevel.m_5594_(null, new BlockPos((int)destX, (int)destY, (int)destZ), net.minecraft.sounds.SoundEvents.f_12287_, net.minecraft.sounds.SoundSource.PLAYERS, 0.35f, 1.2f);
        for(int i=0; i<35; i++) {
            targetLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, destX, destY + 1.0, destZ, 1, (this.f_19796_.m_188500_() - 0.5) * 0.6, (this.f_19796_.m_188500_() - 0.5) * 1.0, (this.f_19796_.m_188500_() - 0.5) * 0.6, 0.08);
        }
    }

    /**
     * Picks a standing height per dimension, builds a floor of up to 16 blocks and clears a
     * three-block-high air pocket above it. It returns the block-centred position the player
     * should stand at. In the End the X and Z can be replaced by a fixed fallback.
     */
    public static Vec3 findSafeLandingLocation(ServerLevel level, double targetX, double targetZ, double hintY) {
        // Math.floor before the cast sends negative fractions to the correct block: -0.5 gives
        // block -1, not 0. The >> 4 shift then gives the chunk coordinate, so -1 maps to chunk -1
        // and 17 to chunk 1.
        int blockX = (int)Math.floor(targetX);
        int blockZ = (int)Math.floor(targetZ);

        // Force the target chunk to load so block and heightmap lookups are valid.
        level.m_6325_(blockX >> 4, blockZ >> 4);

        int finalY = (int) hintY;

        // 1. Height scan
        if (level.m_46472_() == Level.f_46429_) { // Nether (scan for a floor with an air pocket above)
            // Scan between y=35 and y=99 for a solid block with two air blocks above
            boolean found = false;
            // The scan takes the lowest y from 35 to 99 whose block passes m_280296_ and has two
            // air blocks above it, and stands the player on top. For example, a qualifying block
            // at y=40 with air at 41 and 42 gives finalY 41.
            for (int y = 35; y < 100; y++) {
                BlockPos p = new BlockPos(blockX, y, blockZ);
                if (level.m_8055_(p).m_280296_() && level.m_8055_(p.m_7494_()).m_60795_() && level.m_8055_(p.m_6630_(2)).m_60795_()) {
                    finalY = y + 1;
                    found = true;
                    break;
                }
            }
            if (!found) finalY = 64; // Default height inside Nether
        } else if (level.m_46472_() == Level.f_46430_) { // End (scan motion-blocking or use x=100)
            // A MOTION_BLOCKING height of 20 or less moves the whole landing to x=100, z=0, y=49.
            // The pad and the returned position use those values instead of the requested ones.
            int surf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
            if (surf > 20) {
                finalY = surf;
            } else {
                // Fixed fallback position
                blockX = 100;
                blockZ = 0;
                finalY = 49;
            }
        } else { // Overworld (look for topmost solid block)
            int surf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
            // Any level that is neither the Nether nor the End takes this branch. The walk
            // descends through air, water and lava but stops five blocks above the minimum build
            // height. For example, a surface height of 63 over water filling y=45 to 62 above
            // seabed at y=44 ends with finalY 45.
            if (surf > level.m_141937_() + 10) { // Surface found above the minimum build height
                finalY = surf;
                // Move down while the block below is air, water or lava
                BlockPos testP = new BlockPos(blockX, finalY - 1, blockZ);
                while (finalY > level.m_141937_() + 5 && (level.m_8055_(testP).m_60795_() || level.m_8055_(testP).m_60713_(net.minecraft.world.level.block.Blocks.f_49990_) || level.m_8055_(testP).m_60713_(net.minecraft.world.level.block.Blocks.f_49991_))) {
                    finalY--;
                    testP = new BlockPos(blockX, finalY - 1, blockZ);
                }
            } else {
                // No usable surface: fall back to y=70
                finalY = 70;
            }
        }

        // 2. Generate Safe Zone: build a floor and clear 3 blocks of headroom so the player doesn't spawn inside blocks.
        // Foundation floor block:
        BlockPos floorCenter = new BlockPos(blockX, finalY - 1, blockZ);
        // One of three block states is chosen by dimension: the Nether and the End each have their
        // own, and every other level uses the third.
        net.minecraft.world.level.block.state.BlockState landingFloor = level.m_46472_() == Level.f_46429_ ? net.minecraft.world.level.block.Blocks.f_50134_.m_49966_() :
            (level.m_46472_() == Level.f_46430_ ? net.minecraft.world.level.block.Blocks.f_50259_.m_49966_() : net.minecraft.world.level.block.Blocks.f_50652_.m_49966_()); // block depends on the dimension

        // 4x4 floor
        for (int dx = -1; dx <= 2; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                BlockPos p = floorCenter.m_7918_(dx, 0, dz);
                net.minecraft.world.level.block.state.BlockState s = level.m_8055_(p);
                if (s.m_60795_() || s.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_49990_) || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50083_)) {
                    level.m_46597_(p, landingFloor);
                }
            }
        }

        // Headroom clearing (3 vertical layers)
        for (int dx = -1; dx <= 2; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                for (int dy = 1; dy <= 3; dy++) {
                    BlockPos p = floorCenter.m_7918_(dx, dy, dz);
                    net.minecraft.world.level.block.state.BlockState s = level.m_8055_(p);
                    if (!s.m_60795_() && s.m_60734_() != net.minecraft.world.level.block.Blocks.f_50752_) {
                        // Replace everything except the excluded block with air.
                        level.m_46597_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }

        // Return coordinates with centering on block:
        return new Vec3(blockX + 0.5, finalY, blockZ + 0.5);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.lifetime = tag.m_128451_("Lifetime");
        this.hasReturnDestination = tag.m_128471_("HasReturnDestination");
        this.f_19804_.m_135381_(DATA_IS_DUNGEON_RIFT, this.hasReturnDestination || this.getPersistentData().m_128471_("IsDungeonRift"));
        this.returnDimKey = tag.m_128461_("ReturnDimKey");
        this.returnX = tag.m_128459_("ReturnX");
        this.returnY = tag.m_128459_("ReturnY");
        this.returnZ = tag.m_128459_("ReturnZ");
        boolean temp = tag.m_128471_("IsTemporary");
        this.f_19804_.m_135381_(DATA_IS_TEMPORARY, temp);
        if (tag.m_128441_("TempMaxLifetime")) {
            this.tempMaxLifetime = tag.m_128451_("TempMaxLifetime");
        }
        if (tag.m_128441_("LinkedPairId")) {
            this.linkedPairId = tag.m_128461_("LinkedPairId");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Lifetime", this.lifetime);
        tag.m_128379_("HasReturnDestination", this.hasReturnDestination);
        tag.m_128359_("ReturnDimKey", this.returnDimKey);
        tag.m_128347_("ReturnX", this.returnX);
        tag.m_128347_("ReturnY", this.returnY);
        tag.m_128347_("ReturnZ", this.returnZ);
        tag.m_128379_("IsTemporary", this.isTemporary());
        tag.m_128405_("TempMaxLifetime", this.tempMaxLifetime);
        tag.m_128359_("LinkedPairId", this.linkedPairId);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
