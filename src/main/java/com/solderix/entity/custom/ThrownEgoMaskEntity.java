/*
 * A server-driven projectile that carries its thrower toward a chosen living target and then hands
 * the thrower's mask possession over to that target. The constructor stores the owner's UUID and
 * target id in synced data along with a copy of the mask. Each server tick re-attaches the owner,
 * refreshes the aim point from the target, and moves 1.35 blocks toward it. On arrival, or after
 * 80 ticks, it either calls onHitTarget or sends the owner to the aim point, then calls m_146870_.
 * onHitTarget copies doll state, items and mob NBT into the player's persistent data and mask
 * capability, then resets health, food and effects.
 */
package com.solderix.entity.custom;

import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.SoulTransferActionC2SPacket;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class ThrownEgoMaskEntity extends Entity {

    /**
     * The target is synced as an entity id, with -1 meaning none; the owner is an optional UUID
     * that starts empty (see m_8097_).
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.m_135353_(ThrownEgoMaskEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID = SynchedEntityData.m_135353_(ThrownEgoMaskEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Last known aim point. It is kept when the target disappears, so the flight still ends at the
     * spot where the target was last seen.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    private ItemStack maskStack = ItemStack.f_41583_;

    public ThrownEgoMaskEntity(EntityType<?> pEntityType, Level level) {
        super(pEntityType, level);
        this.f_19794_ = true;
    }

    public ThrownEgoMaskEntity(Level level, ServerPlayer owner, LivingEntity target, ItemStack mask) {
        this(ModEntities.THROWN_EGO_MASK.get(), level);
        // Starts at the owner's m_20185_/m_20189_ with height m_20188_ minus 0.2.
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.2, owner.m_20189_());
        this.setOwner(owner);
        this.setTarget(target);
        // Keeps its own copy of the given mask; a null mask is replaced by a fresh EGO_MASK stack.
        this.maskStack = mask != null ? mask.m_41777_() : new ItemStack(ModItems.EGO_MASK.get());

        this.targetX = target.m_20185_();
        // The aim point is m_20186_ plus 0.6 times m_20192_; for example 64.0 + 0.6 * 1.62 =
        // 64.972.
        this.targetY = target.m_20186_() + (target.m_20192_() * 0.6);
        this.targetZ = target.m_20189_();
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
    }

    /**
     * A null target leaves both the synced id and the aim point unchanged.
     */
    public void setTarget(LivingEntity target) {
        if (target != null) {
            this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
            this.targetX = target.m_20185_();
            this.targetY = target.m_20186_() + (target.m_20192_() * 0.6);
            this.targetZ = target.m_20189_();
        }
    }

    /**
     * A null owner leaves the UUID empty, and the server tick then calls m_146870_ on its first
     * pass.
     */
    public void setOwner(Player owner) {
        if (owner != null) {
            this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(owner.m_20148_()));
        }
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(DATA_OWNER_UUID);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // This branch only spawns random particles within ±0.15 of the entity; all movement and
        // possession logic is in the else branch, which casts the level to ServerLevel.
        if (this.m_9236_().f_46443_) {
            double px = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.3;
            double py = this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.3;
            double pz = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.3;
            this.m_9236_().m_7106_(ParticleTypes.f_235898_, px, py, pz, 0, 0.02, 0);
            this.m_9236_().m_7106_(ParticleTypes.f_123789_, px, py, pz, (this.f_19796_.m_188500_() - 0.5) * 0.1, 0, (this.f_19796_.m_188500_() - 0.5) * 0.1);
        } else {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            Player owner = null;
            if (this.getOwnerUUID().isPresent()) {
                owner = serverLevel.m_46003_(this.getOwnerUUID().get());
            }

            // The owner is looked up by UUID each tick, so the flight goes on only while that
            // player can be found and m_6084_ is true.
            if (owner != null && owner.m_6084_()) {
                // The owner is re-attached with m_7998_ only when m_20159_ is false or m_20202_ is
                // some other entity, so an owner already on this entity is left alone.
                if (!owner.m_20159_() || owner.m_20202_() != this) {
                    owner.m_7998_(this, true);
                }
                owner.m_6842_(true);

                Entity target = null;
                int targetId = this.f_19804_.m_135370_(DATA_TARGET_ID);
                // The id -1 skips the lookup, and an unknown id yields null; either way the stored
                // aim point is used.
                if (targetId != -1) target = serverLevel.m_6815_(targetId);

                if (target != null && target.m_6084_()) {
                    this.targetX = target.m_20185_();
                    this.targetY = target.m_20186_() + (target.m_20192_() * 0.6);
                    this.targetZ = target.m_20189_();
                }

                Vec3 currentPos = this.m_20182_();
                Vec3 destPos = new Vec3(this.targetX, this.targetY, this.targetZ);
                Vec3 diff = destPos.m_82546_(currentPos);
                double dist = diff.m_82553_();
                double speed = 1.35;

                // The flight snaps to the aim point once it is within one step or f_19797_ passes
                // 80. Example: 5.4 blocks away, three moves leave 4.05, 2.7 and then 1.35, and the
                // next tick's 1.35 <= 1.35 snaps.
                if (dist <= speed || this.f_19797_ > 80) {
                    this.m_6034_(destPos.f_82479_, destPos.f_82480_, destPos.f_82481_);
                    // m_8127_ and m_6842_(false) are called on the owner before onHitTarget, which
                    // itself moves the player with m_6021_.
                    owner.m_8127_();
                    owner.m_6842_(false);

                    // Only a living target that is still alive triggers possession; otherwise the
                    // owner is just moved to the aim point with no mask transfer.
                    if (target instanceof LivingEntity && target.m_6084_()) {
                        LivingEntity hitTarget = (LivingEntity) target;
                        this.onHitTarget(owner, hitTarget, serverLevel);
                    } else {
                        owner.m_6021_(destPos.f_82479_, destPos.f_82480_, destPos.f_82481_);
                    }

                    this.m_146870_();
                } else {
                    // The direction is normalised and then scaled, so every move before the snap
                    // covers exactly 1.35 blocks.
                    Vec3 dir = diff.m_82541_();
                    Vec3 movement = dir.m_82490_(speed);
                    this.m_146884_(currentPos.m_82549_(movement)); // 엔티티 이동시키기
                    
                    // 엔티티 회전 및 플레이어 카메라 동기화 (마스크가 진행하는 방향을 빤히 보도록)
                    double horizDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
                    // Yaw is atan2(z, x) in degrees minus 90: direction (0, 0, 1) gives 90 - 90 =
                    // 0, and (1, 0, 0) gives -90. Pitch is the negated climb angle, so (0, 0.6,
                    // 0.8) gives -36.87.
                    this.m_146922_((float) (Math.atan2(dir.f_82481_, dir.f_82479_) * (180.0F / Math.PI)) - 90.0F);
                    this.m_146926_((float) -(Math.atan2(dir.f_82480_, horizDist) * (180.0F / Math.PI)));
                    
                    // Copying this entity's rotation onto the owner turns the owner's view along
                    // the flight path.
                    owner.m_146922_(this.m_146908_());
                    owner.m_146926_(this.m_146909_());
                    owner.m_5616_(this.m_146908_());

                    // 추가적인 이펙트 (2틱마다)
                    if (this.f_19797_ % 2 == 0) {
                        serverLevel.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.05, 0.05, 0.05, 0.01);
                        serverLevel.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0, 0, 0, 0);
                        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11886_, SoundSource.PLAYERS, 0.8f, 1.3f);
                    }
                }
            } else {
                // If the owner is gone or not alive, the entity calls m_146870_ without any
                // transfer; m_142687_ still runs its owner check.
                this.m_146870_();
            }
        }
    }

    private void onHitTarget(Player player, LivingEntity hitTarget, ServerLevel serverLevel) {
        BlockPos targetPos = hitTarget.m_20183_();

        // Check if target is player's own dormant body (return soul to original body)
        boolean isReturningToOwnBody = hitTarget instanceof WoodenDollEntity wDoll
                && (wDoll.isDormantPlayerBody() || wDoll.getPersistentData().m_128471_("IsDormantPlayerBody"))
                && player.m_20148_().equals(wDoll.getOriginalPlayerUUID() != null
                        ? wDoll.getOriginalPlayerUUID()
                        : wDoll.getPersistentData().m_128342_("OriginalPlayerUUID"));

        // True when the doll is marked as a dormant body by isDormantPlayerBody() or by the
        // IsDormantPlayerBody key, and the player's UUID matches getOriginalPlayerUUID() or, when
        // that is null, the OriginalPlayerUUID key. The early return skips NBT capture, the
        // capability update and the stat reset below.
        if (isReturningToOwnBody) {
            if (player instanceof ServerPlayer sp) {
                // The throw already left the possessed mob where it was thrown from
                player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> cap.setPossessedMobType(""));
                SoulTransferActionC2SPacket.returnSoulToOriginalBody(sp, true);
            }
            // Called even when the player is not a ServerPlayer, in which case the soul return is
            // skipped.
            this.m_146870_();
            return;
        }

        // If target is a doll, record its state on the player and give the doll's items to the player
        int directDollPose = 0;
        // These defaults apply to non-doll targets, so possessing an ordinary mob still writes
        // pose 0 and empty upgrades into the capability.
        String dollUpgradesStr = "";
        if (hitTarget instanceof WoodenDollEntity targetDoll) {
            // Save doll pose to player's persistent data
            directDollPose = targetDoll.getPoseIndex();
            player.getPersistentData().m_128405_("SoulOrigDollPose", directDollPose);
            // Copper is tested before clay, then stone. Any other doll is recorded as wooden_doll.
            String dType = (targetDoll instanceof CopperDollEntity) ? "copper_doll" :
                           (targetDoll instanceof ClayDollEntity) ? "clay_doll" :
                           (targetDoll instanceof StoneDollEntity) ? "stone_doll" : "wooden_doll";
            player.getPersistentData().m_128359_("SoulOrigDollType", dType);
            // Only a stone doll whose isPlacedByPlayer() is true records true; all other dolls
            // record false.
            player.getPersistentData().m_128379_("SoulOrigDollPlacedByPlayer", targetDoll instanceof StoneDollEntity stone && stone.isPlacedByPlayer());

            // Initialize possession state keys
            player.getPersistentData().m_128350_("DollPossessInitialYaw", targetDoll.m_146908_());
            player.getPersistentData().m_128379_("HasMovedSinceDollPossession", false);
            player.getPersistentData().m_128405_("DollPossessSettleTicks", 0);

            // Get upgrades directly from the target doll
            ListTag directUpgTag = new ListTag();
            StringBuilder sb = new StringBuilder();
            // Each upgrade goes both into a ListTag and into a comma-joined string: ["a", "b"]
            // becomes two StringTags and "a,b".
            List<String> upgs = targetDoll.getUpgrades();
            for (int i = 0; i < upgs.size(); i++) {
                String u = upgs.get(i);
                directUpgTag.add(StringTag.m_129297_(u));
                if (i > 0) sb.append(",");
                sb.append(u);
            }
            dollUpgradesStr = sb.toString();
            player.getPersistentData().m_128365_("SoulPossessedDollUpgrades", directUpgTag);

            // Calculate accurate Guard Post location, pose, and yaw from target doll's persistent data
            double destX = targetDoll.m_20185_();
            double destY = targetDoll.m_20186_();
            double destZ = targetDoll.m_20189_();
            float destYaw = targetDoll.m_146908_();

            // Each GuardPost value falls back separately to the doll's current position, yaw or
            // pose, so a doll that has only GuardPostX still takes its Y, Z, yaw and pose from its
            // current state.
            double guardX = targetDoll.getPersistentData().m_128441_("GuardPostX") ? targetDoll.getPersistentData().m_128459_("GuardPostX") : destX;
            double guardY = targetDoll.getPersistentData().m_128441_("GuardPostY") ? targetDoll.getPersistentData().m_128459_("GuardPostY") : destY;
            double guardZ = targetDoll.getPersistentData().m_128441_("GuardPostZ") ? targetDoll.getPersistentData().m_128459_("GuardPostZ") : destZ;
            float guardYaw = targetDoll.getPersistentData().m_128441_("GuardPostYaw") ? targetDoll.getPersistentData().m_128457_("GuardPostYaw") : destYaw;
            int guardPose = targetDoll.getPersistentData().m_128441_("GuardPostPose") ? targetDoll.getPersistentData().m_128451_("GuardPostPose") : directDollPose;

            player.getPersistentData().m_128347_("SoulPossessedDollGuardPostX", guardX);
            player.getPersistentData().m_128347_("SoulPossessedDollGuardPostY", guardY);
            player.getPersistentData().m_128347_("SoulPossessedDollGuardPostZ", guardZ);
            player.getPersistentData().m_128350_("SoulPossessedDollGuardPostYaw", guardYaw);
            player.getPersistentData().m_128405_("SoulPossessedDollGuardPostPose", guardPose);
            // The Orig keys always hold the doll's current position, whatever the GuardPost keys
            // say.
            player.getPersistentData().m_128347_("SoulPossessedDollOrigX", destX);
            player.getPersistentData().m_128347_("SoulPossessedDollOrigY", destY);
            player.getPersistentData().m_128347_("SoulPossessedDollOrigZ", destZ);

            if (targetDoll.m_20148_() != null) {
                player.getPersistentData().m_128362_("SoulPossessedDollUUID", targetDoll.m_20148_());
            }

            // Give doll's equipment directly to player
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack item = targetDoll.m_6844_(slot);
                // Each non-empty stack that m_36054_ does not accept is passed to m_36176_
                // instead.
                if (!item.m_41619_() && !player.m_150109_().m_36054_(item)) {
                    player.m_36176_(item, false);
                }
            }

            // Give doll's extra inventory directly to player
            if (targetDoll.getPersistentData().m_128441_("DollInventory")) {
                ListTag dollInv = targetDoll.getPersistentData().m_128437_("DollInventory", 10);
                for (int i = 0; i < dollInv.size(); i++) {
                    CompoundTag itemTag = dollInv.m_128728_(i);
                    ItemStack stack = ItemStack.m_41712_(itemTag);
                    if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) {
                        player.m_36176_(stack, false);
                    }
                }
            }

            // Give doll's stored mask directly to player (if any)
            ItemStack dMask = targetDoll.getDollMask();
            // A stored mask that is an EGO_MASK is not handed over; any other non-empty mask is.
            if (!dMask.m_41619_() && !dMask.m_150930_(ModItems.EGO_MASK.get())) {
                if (!player.m_150109_().m_36054_(dMask)) {
                    player.m_36176_(dMask, false);
                }
            }
        }

        CompoundTag targetMobNbt = new CompoundTag();
        try {
            // The target's NBT is captured before the target is removed below. Any exception is
            // swallowed, leaving the tag with whatever was written, and possession goes on.
            hitTarget.m_20240_(targetMobNbt);
            if (hitTarget instanceof Slime slimeTarget) {
                // Slimes also get an explicit SlimeSize entry alongside their saved NBT.
                targetMobNbt.m_128405_("SlimeSize", slimeTarget.m_33632_());
            }
        } catch (Exception ignored) {}

        hitTarget.m_146870_();
        // The target's coordinates are still read after m_146870_, to place the player and, below,
        // the particles.
        player.m_6021_(hitTarget.m_20185_(), hitTarget.m_20186_(), hitTarget.m_20189_());

        serverLevel.m_5594_(null, targetPos, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 1.0f);
        serverLevel.m_5594_(null, targetPos, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Forty bursts spread ±0.4 horizontally and 0.5 to 1.5 above the target's base height.
        for (int i = 0; i < 40; i++) {
            double px = hitTarget.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
            double py = hitTarget.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
            double pz = hitTarget.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
            serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.1, 0, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_235902_, hitTarget.m_20185_(), hitTarget.m_20186_() + 0.8, hitTarget.m_20189_(), 1, 0, 0, 0, 0);
        }

        // The registry key string is the value stored as the possessed mob type and passed to the
        // sync and attribute calls.
        String entityTypeKey = ForgeRegistries.ENTITY_TYPES.getKey(hitTarget.m_6095_()).toString();
        final String fUpgrades = dollUpgradesStr;
        final int fPose = directDollPose;
        // If the player has no mask capability, none of the possession state is stored or synced,
        // yet attributes and stats below are still changed.
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            cap.setPossessedMobType(entityTypeKey);
            cap.setPossessedMobNbt(targetMobNbt);
            // The capability gets its own copy, so this entity's stack is not shared with the
            // player.
            cap.setMask(this.maskStack.m_41777_());

            // Store pose and upgrades in the player's capability
            cap.setDollPose(fPose);
            cap.setDollUpgrades(fUpgrades);

            // Sync custom variables alongside morph updates
            if (player instanceof ServerPlayer sp) {
                SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask(), entityTypeKey, cap.getSoulVessel(), fPose, fUpgrades, targetMobNbt);
            }
        });

        // Morph attributes are applied after the capability update, followed by m_6210_.
        MorphAttributeManager.applyMorphAttributes(player, entityTypeKey);
        player.m_6210_();

        // Spider escape state handling
        boolean wasSpiderEscape = player.getPersistentData().m_128471_("SpiderEscapeActive");
        // The flag is read before it is cleared, so the penalty branch still sees whether an
        // escape was active.
        player.getPersistentData().m_128379_("SpiderEscapeActive", false);
        player.getPersistentData().m_128405_("SpiderEscapeTimer", 0);
        player.m_21195_(MobEffects.f_19596_);

        // Clear any other conflicting effects
        player.m_21195_(MobEffects.f_19603_);
        player.m_21195_(MobEffects.f_19611_);

        if (wasSpiderEscape) {
            // Possessing during a spider escape: halved health, low food and debuffs
            player.m_21153_(player.m_21233_() * 0.5f);
            player.m_36324_().m_38705_(12);
            player.m_36324_().m_38717_(2.0f);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 240, 1)); // Slow II
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 240, 1)); // Weakness II
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 140, 0)); // Nausea
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0)); // Darkness
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0)); // Regeneration

            player.m_5661_(Component.m_237115_("message.solderix.emergency_possession_shock"), false);
            player.m_5496_(SoundEvents.f_12609_, 1.2f, 0.7f);
        } else {
            // Normal post recovery state
            player.m_21153_(player.m_21233_());
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(10.0f);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2));
            player.m_5661_(Component.m_237115_("message.solderix.mask_thrown_possession"), false);
        }
    }

    public void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        if (this.m_20363_(passenger)) {
            // A passenger of this entity is placed 0.3 below its position.
            moveFunction.m_20372_(passenger, this.m_20185_(), this.m_20186_() - 0.3, this.m_20189_());
        }
    }

    protected boolean m_7341_(Entity vehicle) {
        return false;
    }

    public boolean shouldRiderSit() {
        return false;
    }

    /**
     * Only the mask is saved and loaded under the key Mask. The target id, owner UUID and aim
     * point are not, so a reloaded entity has no owner and calls m_146870_ on its first server
     * tick.
     */
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Mask")) {
            this.maskStack = ItemStack.m_41712_(tag.m_128469_("Mask"));
        }
    }

    protected void m_7380_(CompoundTag tag) {
        if (!this.maskStack.m_41619_()) {
            tag.m_128365_("Mask", this.maskStack.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // On the server, m_6842_(false) is called on the owner before removal, undoing the
        // per-tick m_6842_(true) whichever way the flight ended.
        if (!this.m_9236_().f_46443_) {
            if (this.getOwnerUUID().isPresent()) {
                Player owner = ((ServerLevel) this.m_9236_()).m_46003_(this.getOwnerUUID().get());
                if (owner != null) {
                    owner.m_6842_(false);
                }
            }
        }
        super.m_142687_(reason);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // A custom entity needs the Forge spawning packet so that clients create it.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
