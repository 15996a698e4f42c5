/*
 * Runs a boss monster that takes on a player's identity and gear and fights through a timed cycle
 * of CombatState values: ENGAGING, TELEGRAPHING, EXECUTING and RECOVERY. On the server, each tick
 * decrements stateTimer and runs the handler for the current state. Once the timer reaches zero,
 * it calls the transition that sets the next state and its timer. selectNextAttack fixes the
 * AttackType, aim point, direction and marker lists that handleTelegraphing draws as particle
 * warnings and that executeAttack later damages, so those fields carry one attack across three
 * states. Combat state, attack type and timer are copied into synced data each server tick for
 * client rendering. Instances flagged as clones skip the cycle and only chase and strike for a
 * limited time, while the death of the main instance tags the challenger's masks and opens a
 * return rift.
 */
package com.solderix.entity.custom;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.world.InnerSelfArenaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;

import org.joml.Vector3f;

public class ForgeDoppelgangerEntity extends Monster {

    /**
     * Synced copy of the player whose identity is taken. An empty Optional here, or an empty name
     * below, means no player has been copied yet; m_6710_ and the server tick test for this before
     * calling clonePlayerEquipment.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_PLAYER_UUID =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> DATA_PLAYER_NAME =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Phase-2 flag. It is set once by triggerPhase2Awakening, saved and loaded as IsRaging, and
     * read to shorten timers and to draw client flame particles.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_RAGING =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Marks the short-lived copies. It is set only through setClone, so the value changes made
     * there go with it.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_CLONE =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Read by m_21254_. It is true from a COUNTER_PARRY selection until enterRecovery or
     * enterEngaging clears it, and while it is true the damage override cuts frontal hits, other
     * than the excluded damage type, to a quarter.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_BLOCKING =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * These three keys hold the CombatState ordinal, the AttackType ordinal and stateTimer,
     * rewritten every server tick so the client getters below can follow the fight; reordering
     * either enum shifts the numbers the client sees.
     */
    private static final EntityDataAccessor<Integer> DATA_COMBAT_STATE =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TYPE =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_STATE_TIMER =
            SynchedEntityData.m_135353_(ForgeDoppelgangerEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Boss bar shown only by the main instance. Its progress is the health fraction, updated each
     * server tick, and triggerPhase2Awakening switches it to purple with ten notches.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_("entity.solderix.forge_doppelganger_boss_bar"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
    ).m_7003_(true);

    public enum CombatState {
        ENGAGING, TELEGRAPHING, EXECUTING, RECOVERY
    }

    public enum AttackType {
        MELEE_COMBO, LUNGE_CLEAVE, FORGE_QUAKE, RING_OF_FIRE, ANVIL_RAIN,
        COUNTER_PARRY, VOLCANIC_ERUPTION, MAGMA_VOLLEY, CLONE_DIVERGENCE, FORGE_CATACLYSM
    }

    /**
     * Server-side fight state. Apart from challengerUUID, none of these fields goes into the save
     * tag, so a reloaded boss restarts at ENGAGING with 30 ticks.
     */
    private CombatState combatState = CombatState.ENGAGING;
    private AttackType currentAttack = AttackType.MELEE_COMBO;
    /**
     * Ticks left in the current state. It is decremented once per tick before the state handler
     * runs, and the state changes when it reaches zero or below.
     */
    private int stateTimer = 30;
    /**
     * Orbit direction while engaging, either +1 or -1, picked at random by enterEngaging.
     */
    private int strafeDir = 1;
    /**
     * Bearing in radians of the orbit point around the target, seeded from the current offset by
     * enterEngaging and advanced by 0.08 on each engaging tick.
     */
    private double strafeAngle = 0.0;
    /**
     * Hits from living attackers in the current streak. It is cleared when hitResetTimer runs out
     * after 40 quiet ticks, or when the five-hit counter check is reached.
     */
    private int consecutiveHitsReceived = 0;
    private int hitResetTimer = 0;
    /**
     * One-shot guard so that the half-health awakening and its clones happen only once per loaded
     * entity.
     */
    private boolean enteredPhase2 = false;
    /**
     * Inactive at -1. While it is positive, the tick counts it down and skips combat, and on
     * reaching zero it sends the challenger back through InnerSelfArenaManager.
     */
    private int returnCountdown = -1;
    /**
     * The player this fight belongs to. It is saved, and it is used to find that player online for
     * clone gear, phase-2 titles and the death rewards.
     */
    private UUID challengerUUID = null;
    /**
     * Target position captured when an attack is chosen. The cataclysm slam and the divergence
     * clone use this snapshot, not the target's later position.
     */
    private Vec3 targetedPos = Vec3.f_82478_;
    /**
     * Horizontal unit vector toward the target at selection time, used for the lunge knockback and
     * the quake lane.
     */
    private Vec3 attackDirection = new Vec3(1, 0, 0);
    /**
     * Full length of the current telegraph, kept so that handleTelegraphing can turn the remaining
     * stateTimer into a progress value from 0 to 1.
     */
    private int maxTelegraphTimer = 20;
    /**
     * Impact points for ANVIL_RAIN, VOLCANIC_ERUPTION and MAGMA_VOLLEY. Each list is cleared and
     * refilled when its attack is selected, then read both by the telegraph drawing and by the
     * hits.
     */
    private final List<Vec3> anvilMarkers = new ArrayList<>();
    private final List<Vec3> volcanoMarkers = new ArrayList<>();
    private final List<Vec3> volleyMarkers = new ArrayList<>();

    /**
     * Dust colours as RGB in the range 0 to 1 plus a particle scale, used for zone outlines: red
     * for heavy hits, orange for the lunge, ring and volley, and cyan for the parry arc.
     */
    public static final DustParticleOptions DUST_DANGER_RED = new DustParticleOptions(new Vector3f(1.0f, 0.15f, 0.15f), 1.3f);
    public static final DustParticleOptions DUST_WARN_ORANGE = new DustParticleOptions(new Vector3f(1.0f, 0.55f, 0.10f), 1.1f);
    public static final DustParticleOptions DUST_CYAN_SOUL = new DustParticleOptions(new Vector3f(0.15f, 0.85f, 1.0f), 1.2f);

    /**
     * Every instance, clone or not, starts with a FORGE_MASK in the head slot with chance value 0
     * and stores a serialized copy of that mask under "DollMask" in its persistent data.
     * clonePlayerEquipment leaves the head slot alone, so the mask stays on after gear is copied.
     */
    public ForgeDoppelgangerEntity(EntityType<? extends Monster> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        this.f_21364_ = 250;
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.FORGE_MASK.get()));
        this.m_21409_(EquipmentSlot.HEAD, 0.0F);
        this.getPersistentData().m_128365_("DollMask", new ItemStack(ModItems.FORGE_MASK.get()).m_41739_(new CompoundTag()));
    }

    /**
     * Builder on top of the Monster defaults with seven attribute values; setClone later drops
     * f_22276_ to 18 on clones.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 240.0)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22281_, 9.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22285_, 5.0)
                .m_22268_(Attributes.f_22278_, 0.85)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    /**
     * Registers a default for every synced key, so any new key needs a default here before the
     * getters use it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PLAYER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_PLAYER_NAME, "");
        this.f_19804_.m_135372_(DATA_IS_RAGING, false);
        this.f_19804_.m_135372_(DATA_IS_CLONE, false);
        this.f_19804_.m_135372_(DATA_IS_BLOCKING, false);
        this.f_19804_.m_135372_(DATA_COMBAT_STATE, 0);
        this.f_19804_.m_135372_(DATA_ATTACK_TYPE, 0);
        this.f_19804_.m_135372_(DATA_STATE_TIMER, 0);
    }

    /**
     * Only floating, looking and player targeting are goals; all movement and attacks come from
     * the state machine in the server tick. The target goal picks the nearest Player, and the
     * m_6710_ override then copies that player's gear.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /**
     * Takes on the given player. It records them as challenger, syncs their UUID and name, targets
     * them, and copies chest, legs, feet and both hands through m_41777_, keeping the head mask.
     * UUID and name are set before m_6710_ is called, so the override finds them filled and does
     * not call back into this method. An empty main hand is replaced by a sword carrying two
     * enchantments at levels 3 and 2, and every slot's chance value is then zeroed.
     */
    public void clonePlayerEquipment(Player player) {
        if (player == null) return;

        this.challengerUUID = player.m_20148_();
        this.f_19804_.m_135381_(DATA_PLAYER_UUID, Optional.of(player.m_20148_()));
        this.f_19804_.m_135381_(DATA_PLAYER_NAME, player.m_6302_());
        this.m_6710_(player);

        this.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST).m_41777_());
        this.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS).m_41777_());
        this.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET).m_41777_());

        ItemStack mainHand = player.m_21205_().m_41777_();
        if (mainHand.m_41619_()) {
            ItemStack forgeSword = new ItemStack(Items.f_42393_);
            forgeSword.m_41663_(Enchantments.f_44977_, 3);
            forgeSword.m_41663_(Enchantments.f_44981_, 2);
            this.m_8061_(EquipmentSlot.MAINHAND, forgeSword);
        } else {
            this.m_8061_(EquipmentSlot.MAINHAND, mainHand);
        }

        this.m_8061_(EquipmentSlot.OFFHAND, player.m_21206_().m_41777_());

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0F);
        }
    }

    /**
     * Copies the challenger, the synced identity, every equipment slot (head included) and the
     * current target from the spawning boss. Callers run this after setClone(true) and may follow
     * it with clonePlayerEquipment to refresh gear from the live player.
     */
    public void copyFromDoppelganger(ForgeDoppelgangerEntity parent) {
        if (parent == null) return;
        this.challengerUUID = parent.challengerUUID;
        this.f_19804_.m_135381_(DATA_PLAYER_UUID, parent.getPlayerUUID());
        this.f_19804_.m_135381_(DATA_PLAYER_NAME, parent.getPlayerName());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_8061_(slot, parent.m_6844_(slot).m_41777_());
            this.m_21409_(slot, 0.0F);
        }
        // The target is passed on only when the parent has one.
        if (parent.m_5448_() != null) {
            this.m_6710_(parent.m_5448_());
        }
    }

    /**
     * Whenever a Player becomes the target and no identity is stored yet, that player is copied;
     * null and non-player targets only reach the parent.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        super.m_6710_(target);
        if (target instanceof Player player) {
            if (this.getPlayerUUID().isEmpty() || this.getPlayerName().isEmpty()) {
                clonePlayerEquipment(player);
            }
        }
    }

    /**
     * ChallengerUUID, PlayerUUID and PlayerName are written only when they are set or non-empty,
     * while IsClone and IsRaging are always written.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.challengerUUID != null) tag.m_128362_("ChallengerUUID", this.challengerUUID);
        this.getPlayerUUID().ifPresent(uuid -> tag.m_128362_("PlayerUUID", uuid));
        String name = this.getPlayerName();
        if (name != null && !name.isEmpty()) tag.m_128359_("PlayerName", name);
        tag.m_128379_("IsClone", this.isClone());
        tag.m_128379_("IsRaging", this.isRaging());
    }

    /**
     * A tag with PlayerUUID but no ChallengerUUID falls back to using the copied player as
     * challenger. IsClone goes through setClone so a loaded clone gets its 18 values back, and
     * IsRaging is written straight to the synced flag.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("ChallengerUUID")) this.challengerUUID = tag.m_128342_("ChallengerUUID");
        if (tag.m_128403_("PlayerUUID")) {
            UUID pUuid = tag.m_128342_("PlayerUUID");
            this.f_19804_.m_135381_(DATA_PLAYER_UUID, Optional.of(pUuid));
            if (this.challengerUUID == null) this.challengerUUID = pUuid;
        }
        if (tag.m_128441_("PlayerName")) this.f_19804_.m_135381_(DATA_PLAYER_NAME, tag.m_128461_("PlayerName"));
        if (tag.m_128441_("IsClone")) this.setClone(tag.m_128471_("IsClone"));
        if (tag.m_128441_("IsRaging")) this.f_19804_.m_135381_(DATA_IS_RAGING, tag.m_128471_("IsRaging"));
    }

    /**
     * These getters read synced data, so they give the same answers on client and server.
     */
    public Optional<UUID> getPlayerUUID() { return this.f_19804_.m_135370_(DATA_PLAYER_UUID); }
    public String getPlayerName() { return this.f_19804_.m_135370_(DATA_PLAYER_NAME); }
    public boolean isRaging() { return this.f_19804_.m_135370_(DATA_IS_RAGING); }
    public boolean isClone() { return this.f_19804_.m_135370_(DATA_IS_CLONE); }

    /**
     * Reports the synced blocking flag that a COUNTER_PARRY selection sets.
     */
    public boolean m_21254_() {
        return this.f_19804_.m_135370_(DATA_IS_BLOCKING);
    }

    /**
     * Blocked hits are reduced by the damage override, so the base shield check never zeroes them.
     */
    @Override
    public boolean m_21275_(DamageSource source) {
        return false;
    }

    // Client-side render mirrors
    public int getClientCombatState() { return this.f_19804_.m_135370_(DATA_COMBAT_STATE); }
    public int getClientAttackType() { return this.f_19804_.m_135370_(DATA_ATTACK_TYPE); }
    public int getClientStateTimer() { return this.f_19804_.m_135370_(DATA_STATE_TIMER); }

    /**
     * A true value drops both the f_22276_ attribute base and the m_21153_ value to 18, while
     * false only clears the flag and leaves both values as they were.
     */
    public void setClone(boolean clone) {
        this.f_19804_.m_135381_(DATA_IS_CLONE, clone);
        if (clone) {
            this.m_21051_(Attributes.f_22276_).m_22100_(18.0);
            this.m_21153_(18.0F);
        }
    }

    /**
     * Only the main instance puts a watching player on the boss bar; clones never show one.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (!this.isClone()) {
            this.bossEvent.m_6543_(player);
        }
    }

    /**
     * Removal runs for clones too, even though they never added the player.
     */
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    /**
     * On the server, the incoming hit goes through three checks in order: projectile dodge,
     * frontal block while the parry flag is set, and the five-hit counter; the first that applies
     * returns. For 20 damage, a frontal blocked hit passes 5 to the parent and a successful
     * counter passes 10. The client side always passes the full amount.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_9236_().f_46443_) {
            // Projectile dodge: 35% chance to ignore the hit and sidestep
            if (source.m_7640_() instanceof Projectile) {
                // m_188501_ gives a float in the range [0, 1), so a value below 0.35 is a 35%
                // chance. A dodged projectile deals nothing and never reaches the hit counter
                // below.
                if (this.f_19796_.m_188501_() < 0.35F) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.2F, 1.2F);
                    if (this.m_9236_() instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 10, 0.3, 0.3, 0.3, 0.2);
                    }
                    // Crossing the look vector with straight up gives the horizontal side
                    // direction. It is scaled to 0.8 to the left or right at random, then lifted
                    // by 0.2, and it replaces the current velocity.
                    Vec3 side = this.m_20154_().m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(this.f_19796_.m_188499_() ? 0.8 : -0.8);
                    this.m_20256_(side.m_82520_(0, 0.2, 0));
                    return false;
                }
            }

            // Auto-parry: after 5 consecutive hits from a living attacker, 35% chance to counter
            if (source.m_7639_() instanceof LivingEntity attacker) {
                // The streak counts before the block check, so blocked hits also count toward the
                // five, and each hit restarts the 40-tick window.
                this.consecutiveHitsReceived++;
                this.hitResetTimer = 40;
                
                // Standard or block parry damage reduction
                if (this.m_21254_() && !source.m_276093_(DamageTypes.f_268724_)) {
                    Vec3 toAttacker = attacker.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                    // The dot product of facing and the unit vector to the attacker must exceed
                    // 0.2, so only attackers within about 78 degrees of straight ahead are
                    // blocked; hits from the side or back are not reduced here.
                    if (this.m_20154_().m_82526_(toAttacker) > 0.2) {
                        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.2F, 0.9F);
                        if (this.m_9236_() instanceof ServerLevel sl) {
                            sl.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 8, 0.2, 0.2, 0.2, 0.1);
                        }
                        // A blocked hit returns here, so the counter check below is not reached on
                        // that hit even though it was counted.
                        return super.m_6469_(source, amount * 0.25F); // Reduced blocked damage
                    }
                }
                
                // Counter check once 5 hits have been received
                if (this.consecutiveHitsReceived >= 5 && this.combatState != CombatState.EXECUTING) {
                    this.consecutiveHitsReceived = 0;
                    if (this.f_19796_.m_188501_() < 0.35F) {
                        // The counter strikes first, and then the incoming hit is applied at half
                        // strength; for example, 14 becomes 7.
                        triggerImmediateCounter(attacker);
                        return super.m_6469_(source, amount * 0.5F); // Halved damage while countering
                    }
                }
            }
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Server-only retaliation. The boss swings, faces the attacker, deals 9 to them with
     * m_20254_(3), and pushes them 0.85 away and 0.2 up. It then hops 3.2 backward with a 0.28
     * lift and enters a 14-tick recovery, which drops any telegraph or engage in progress and
     * clears blocking.
     */
    private void triggerImmediateCounter(LivingEntity attacker) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 1.0F, 1.4F);
            sl.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 0.4, 0.4, 0.4, 0.1);
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_21563_().m_24960_(attacker, 100.0F, 100.0F);
            
            // The push is computed from positions before either entity moves, so it and the
            // backstep point in opposite horizontal directions.
            Vec3 push = attacker.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.85).m_82520_(0, 0.2, 0);
            attacker.m_6469_(this.m_269291_().m_269333_(this), 9.0F);
            attacker.m_20254_(3);
            attacker.m_20256_(push);
            
            sendTauntToPlayer(attacker, Component.m_237115_("message.solderix.doppelganger_taunt_parry"));
            
            // The backstep vector is 3D, but only its X and Z are used; its Y is fixed at 0.28.
            Vec3 backstep = this.m_20182_().m_82546_(attacker.m_20182_()).m_82541_().m_82490_(3.2);
            this.m_20334_(backstep.f_82479_, 0.28, backstep.f_82481_);
            this.enterRecovery(14);
        }
    }

    /**
     * On the client, this only draws flame particles while raging. On the server, it syncs state
     * and keeps trying to copy a player until one is stored. Clones then run their chase
     * behaviour, while the main boss updates the boss bar and hit window, handles the return
     * countdown, checks the phase-2 threshold and advances the state machine.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        // The client never runs the fight logic; it only reacts to the synced raging flag.
        if (this.m_9236_().f_46443_) {
            if (this.isRaging()) {
                this.m_9236_().m_7106_(ParticleTypes.f_123745_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                        this.m_20186_() + 0.5 + this.f_19796_.m_188500_() * 1.2,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                        0, 0.06, 0
                );
            }
            return;
        }

        // Sync server state to datamanager for smooth telegraph zones & render animations
        this.f_19804_.m_135381_(DATA_COMBAT_STATE, this.combatState.ordinal());
        this.f_19804_.m_135381_(DATA_ATTACK_TYPE, this.currentAttack.ordinal());
        this.f_19804_.m_135381_(DATA_STATE_TIMER, this.stateTimer);

        // Main instances retry each tick until both UUID and name are set. Sources are tried in
        // order: the current Player target, the challenger looked up by UUID, then the nearest
        // player within 32 blocks. Once a challenger UUID exists, the nearest-player fallback is
        // no longer tried, even if that player is offline.
        if (!this.isClone() && (this.getPlayerUUID().isEmpty() || this.getPlayerName().isEmpty())) {
            if (this.m_5448_() instanceof Player p) {
                clonePlayerEquipment(p);
            } else if (this.challengerUUID != null && this.m_9236_().m_7654_() != null) {
                ServerPlayer sp = this.m_9236_().m_7654_().m_6846_().m_11259_(this.challengerUUID);
                if (sp != null) {
                    clonePlayerEquipment(sp);
                }
            } else {
                Player nearest = this.m_9236_().m_45930_(this, 32.0);
                if (nearest != null) {
                    clonePlayerEquipment(nearest);
                }
            }
        }

        // Clones last until f_19797_ passes 250 or m_6084_ turns false, then give off a puff of
        // particles and are discarded.
        if (this.isClone()) {
            if (this.f_19797_ > 250 || !this.m_6084_()) {
                if (this.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 10, 0.2, 0.3, 0.2, 0.05);
                }
                this.m_146870_();
                return;
            }

            LivingEntity cloneTarget = this.m_5448_();
            // AGGRESSIVE SEARCH: Find the player instantly if target is missing
            if (cloneTarget == null || !cloneTarget.m_6084_()) {
                if (this.challengerUUID != null && this.m_9236_().m_7654_() != null) {
                    cloneTarget = this.m_9236_().m_7654_().m_6846_().m_11259_(this.challengerUUID);
                }
                // The nearest player within 32 blocks is consulted only when the challenger is not
                // found online.
                if (cloneTarget == null) {
                    cloneTarget = this.m_9236_().m_45930_(this, 32.0);
                }
                if (cloneTarget != null) {
                    this.m_6710_(cloneTarget);
                }
            }

            if (cloneTarget != null && cloneTarget.m_6084_()) {
                this.m_21563_().m_24960_(cloneTarget, 40.0F, 40.0F);
                // distSqr is the squared distance: the leap needs 16 to 49, that is 4 to 7 blocks,
                // and the strike needs at most 10.5, about 3.24 blocks. Navigation toward the
                // target is reissued every tick at speed 1.35.
                double distSqr = this.m_20280_(cloneTarget);
                
                // AGGRESSIVE CHASE: run speed
                this.m_21573_().m_5624_(cloneTarget, 1.35);

                // Chase Leaping deployment
                if (distSqr >= 16.0 && distSqr <= 49.0 && this.m_20096_() && this.f_19797_ % 35 == 0) {
                    // Leaps only when m_20096_ holds and f_19797_ is a multiple of 35, giving at
                    // most one leap per 35 ticks. The impulse is 0.85 toward the target plus 0.28
                    // up, and it replaces the current velocity.
                    Vec3 leap = cloneTarget.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.85).m_82520_(0, 0.28, 0);
                    this.m_20256_(leap);
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.0F, 1.4F);
                }
                
                // Melee Strike if close
                if (distSqr <= 10.5 && this.f_19797_ % 16 == 0) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 1.0F, 1.1F);
                    // Strikes every 16 ticks for 6 damage with m_20254_(2), and adds a push of 0.4
                    // outward and 0.15 upward to the target's existing velocity instead of
                    // replacing it.
                    cloneTarget.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
                    cloneTarget.m_20254_(2);
                    Vec3 push = cloneTarget.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.4).m_82520_(0, 0.15, 0);
                    cloneTarget.m_20256_(cloneTarget.m_20184_().m_82549_(push));
                }
            }
            // Clones never reach the boss bar, hit window, return countdown or state machine
            // below.
            return;
        }

        // Health over maximum; for example, 60 of 160 gives 0.375.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

        // Reset the hit counter after 2 seconds without being hit
        if (this.hitResetTimer > 0) {
            // Counts down only while positive, and the step that reaches zero clears the streak,
            // 40 ticks after the last living-attacker hit.
            this.hitResetTimer--;
            if (this.hitResetTimer == 0) {
                this.consecutiveHitsReceived = 0;
            }
        }

        // Boss Return Portal Countdown
        if (this.returnCountdown > 0) {
            // The tick on which the countdown reaches zero also returns here, and the challenger
            // is sent back only if they are online at that tick.
            this.returnCountdown--;
            if (this.returnCountdown == 0 && challengerUUID != null && this.m_9236_().m_7654_() != null) {
                ServerPlayer player = this.m_9236_().m_7654_().m_6846_().m_11259_(challengerUUID);
                if (player != null) {
                    InnerSelfArenaManager.returnFromArena(player, true);
                }
            }
            return;
        }

        // Without a live target nothing below runs, so stateTimer is frozen and the boss keeps its
        // current state until a target returns.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // PHASE 2 TRIGGER: <= 50% HP
        if (this.m_21223_() <= this.m_21233_() * 0.50F && !this.enteredPhase2) {
            // The check is at or below half of m_21233_, and enteredPhase2 keeps it to a single
            // trigger even if health later rises above that line and falls again.
            this.enteredPhase2 = true;
            triggerPhase2Awakening(target);
        }

        this.m_21563_().m_24960_(target, 40.0F, 40.0F);
        // The timer is lowered before the handler runs, so a state entered with N ticks runs its
        // handler N times, the last one at zero, before its transition.
        this.stateTimer--;

        // A branch may change state inside its own handler. A melee combo from handleEngaging
        // enters RECOVERY with 12 or 18 ticks, so the timer check that follows sees that new value
        // and does not select an attack on the same tick.
        if (this.combatState == CombatState.ENGAGING) {
            handleEngaging(target);
            if (this.stateTimer <= 0) {
                selectNextAttack(target);
            }
        } else if (this.combatState == CombatState.TELEGRAPHING) {
            handleTelegraphing(target);
            if (this.stateTimer <= 0) {
                executeAttack(target);
            }
        } else if (this.combatState == CombatState.EXECUTING) {
            handleExecuting(target);
            if (this.stateTimer <= 0) {
                // Recovery after any telegraphed attack lasts 12 ticks while raging and 18
                // otherwise.
                int recoveryTicks = this.isRaging() ? 12 : 18;
                enterRecovery(recoveryTicks);
            }
        } else if (this.combatState == CombatState.RECOVERY) {
            handleRecovery(target);
            if (this.stateTimer <= 0) {
                enterEngaging(target);
            }
        }
    }

    /**
     * Sets the synced raging flag, which from now on shortens the telegraph, engage and recovery
     * timers. It also recolours the bar, applies two effects for 9999 ticks at amplifiers 1 and 0,
     * and plays sounds and particles. The online challenger gets a title with fade-in, stay and
     * fade-out of 10, 40 and 20 ticks. The target is thrown 1.2 away plus 0.35 up, added to its
     * velocity, and two clones are summoned.
     */
    private void triggerPhase2Awakening(LivingEntity target) {
        this.f_19804_.m_135381_(DATA_IS_RAGING, true);
        this.bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        this.bossEvent.m_5648_(BossEvent.BossBarOverlay.NOTCHED_10);
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 9999, 1));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 9999, 0));

        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.2F, 0.80F);
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 1.4F, 0.50F);
            sl.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 2, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.6, 0.8, 0.6, 0.1);
        }

        if (this.challengerUUID != null && this.m_9236_().m_7654_() != null) {
            ServerPlayer sp = this.m_9236_().m_7654_().m_6846_().m_11259_(this.challengerUUID);
            if (sp != null) {
                sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 40, 20));
                sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("message.solderix.doppelganger_phase_2_title")));
                sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("message.solderix.doppelganger_phase_2_subtitle")));
            }
        }

        Vec3 blast = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.2).m_82520_(0, 0.35, 0);
        target.m_20256_(target.m_20184_().m_82549_(blast));

        summonIllusionClones();
    }

    /** Sends taunt text to the target player as an overlay message. */
    private void sendTauntToPlayer(LivingEntity target, Component text) {
        if (target instanceof ServerPlayer sp) {
            sp.m_240418_(text, true); // overlay action bar
        }
    }

    /**
     * Engage lasts 18 to 29 ticks while raging and 26 to 41 otherwise, because m_188503_(n) gives
     * 0 to n-1. It clears blocking and picks a random strafe direction.
     */
    private void enterEngaging(LivingEntity target) {
        this.combatState = CombatState.ENGAGING;
        this.stateTimer = this.isRaging() ? 18 + this.f_19796_.m_188503_(12) : 26 + this.f_19796_.m_188503_(16);
        this.strafeDir = this.f_19796_.m_188499_() ? 1 : -1;
        this.f_19804_.m_135381_(DATA_IS_BLOCKING, false);

        Vec3 diff = this.m_20182_().m_82546_(target.m_20182_());
        // atan2 of Z over X matches the cos-for-X, sin-for-Z placement in handleEngaging, so the
        // first orbit point lies on the boss's current side of the target instead of jumping
        // elsewhere.
        this.strafeAngle = Math.atan2(diff.f_82481_, diff.f_82479_);
    }

    /**
     * Within 3.2 blocks, this skips attack selection and strikes at once. Otherwise the boss
     * orbits a point 6 blocks from the target, moving 0.08 radians per tick, about 79 ticks per
     * full lap. Beyond 11 blocks it heads straight for the target at speed 1.22. Beyond 15 blocks
     * it also blinks behind the target when stateTimer reads 22 or 0, at most twice per engage.
     */
    private void handleEngaging(LivingEntity target) {
        double dist = this.m_20270_(target);
        if (dist <= 3.2) {
            triggerMeleeCombo(target);
            return;
        }

        this.strafeAngle += this.strafeDir * 0.08;
        double targetX = target.m_20185_() + Math.cos(this.strafeAngle) * 6.0;
        double targetZ = target.m_20189_() + Math.sin(this.strafeAngle) * 6.0;

        if (dist > 11.0) {
            this.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.22);
        } else {
            this.m_21573_().m_26519_(targetX, target.m_20186_(), targetZ, 1.08);
        }

        if (dist > 15.0 && this.stateTimer % 22 == 0) {
            performShadowBlink(target);
        }
    }

    /**
     * Hits for 9 at once, then passes a follow-up to execute on the level's server. The follow-up
     * lands only if the target is still alive and within a squared distance of 12, about 3.46
     * blocks. In that case it zeroes the target's f_19802_, deals 6, and sets the target's
     * velocity to 0.65 away with 0.22 up. Recovery is entered in this call regardless of the
     * follow-up.
     */
    private void triggerMeleeCombo(LivingEntity target) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2F, 0.90F);
        target.m_6469_(this.m_269291_().m_269333_(this), 9.0F);

        this.m_9236_().m_7654_().execute(() -> {
            if (target.m_6084_() && this.m_20280_(target) <= 12.0) {
                this.m_6674_(InteractionHand.OFF_HAND);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12314_, SoundSource.HOSTILE, 1.2F, 1.10F);
                target.f_19802_ = 0;
                target.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
                Vec3 knock = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.65);
                target.m_20334_(knock.f_82479_, 0.22, knock.f_82481_);
            }
        });

        enterRecovery(this.isRaging() ? 12 : 18);
    }

    // ===============================================================
    // SMOOTH SPATIAL CIRCLES & PULSING PARTICLE ZONES
    // ===============================================================

    private void drawCircleZone(ServerLevel sl, Vec3 center, double radius, ParticleOptions edgeParticle, ParticleOptions fillParticle, float progress) {
        // Draws one frame of a ground circle and is called on every telegraph tick. Ring points
        // scale at 5.5 per block of radius but never drop below 18: radius 7.5 gives 41 points and
        // radius 2.2 gives 18. All particles sit 0.12 above the centre's height, with no spread.
        int points = Math.max(18, (int) (radius * 5.5)); // High-resolution smooth ring
        double y = center.f_82480_ + 0.12; // Snap smoothly above terrain floor

        for (int i = 0; i < points; i++) {
            double angle = (2.0 * Math.PI / points) * i;
            double px = center.f_82479_ + Math.cos(angle) * radius;
            double pz = center.f_82481_ + Math.sin(angle) * radius;
            sl.m_8767_(edgeParticle, px, y, pz, 1, 0, 0, 0, 0);
        }

        // Core fill growing progressively inside as the attack countdown progresses
        if (fillParticle != null && progress > 0.04f) {
            // The inner ring grows with progress and is shown only once progress passes 0.04. With
            // radius 5 and progress 0.5, it has radius 2.5 and 13 points, and its radius never
            // drops below 0.35.
            double curR = Math.max(0.35, radius * Math.min(1.0f, progress));
            int innerPoints = Math.max(10, (int) (curR * 5.5));
            for (int i = 0; i < innerPoints; i++) {
                double angle = (2.0 * Math.PI / innerPoints) * i;
                double px = center.f_82479_ + Math.cos(angle) * curR;
                double pz = center.f_82481_ + Math.sin(angle) * curR;
                sl.m_8767_(fillParticle, px, y, pz, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Draws one frame of a flat lane from start along dir: two side rails, a far end cap, and a
     * crossbar that slides out with progress. Only the X and Z of dir are used, with a fallback to
     * +X when they are nearly zero.
     */
    private void drawRectZone(ServerLevel sl, Vec3 start, Vec3 dir, double length, double width, ParticleOptions edgeParticle, ParticleOptions fillParticle, float progress) {
        double y = start.f_82480_ + 0.12;
        // Isolate dir on horizontal XZ plane to prevent 3D particle pitch offsets
        Vec3 flatDir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        if (flatDir.m_82556_() < 1e-4) {
            flatDir = new Vec3(1, 0, 0);
        } else {
            flatDir = flatDir.m_82541_();
        }
        
        // Normal perpendicular axis on horizontal plane
        Vec3 perp = new Vec3(-flatDir.f_82481_, 0, flatDir.f_82479_).m_82490_(width * 0.5);

        // Main side rails
        int lengthSteps = Math.max(6, (int) (length * 1.6));
        // Rail steps are the length times 1.6, at least 6. A 13-block lane gets 20 steps, which
        // gives 21 points on each side including both ends.
        for (int i = 0; i <= lengthSteps; i++) {
            double dist = (length / lengthSteps) * i;
            Vec3 forward = flatDir.m_82490_(dist);
            Vec3 pLeft = start.m_82549_(forward).m_82549_(perp);
            Vec3 pRight = start.m_82549_(forward).m_82546_(perp);

            sl.m_8767_(edgeParticle, pLeft.f_82479_, y, pLeft.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(edgeParticle, pRight.f_82479_, y, pRight.f_82481_, 1, 0, 0, 0, 0);
        }

        // Far end cap
        Vec3 endCenter = start.m_82549_(flatDir.m_82490_(length));
        // Cap points: a width of 2.6 gives 9 steps and 10 points. The t below runs from -1 to 1,
        // so the cap spans the full width between the rails.
        int capSteps = Math.max(4, (int) (width * 3.5));
        for (int i = 0; i <= capSteps; i++) {
            double t = (double) i / capSteps * 2.0 - 1.0;
            Vec3 p = endCenter.m_82549_(perp.m_82490_(t));
            sl.m_8767_(edgeParticle, p.f_82479_, y, p.f_82481_, 1, 0, 0, 0, 0);
        }

        // Elegant sweep of the fill attack band following progress
        if (fillParticle != null && progress > 0.04f) {
            // The crossbar sits at progress times length, for example 3.25 blocks out on a
            // 6.5-block lane at half progress, and it stops at the far end.
            double activeLen = length * Math.min(1.0f, progress);
            Vec3 sweepCenter = start.m_82549_(flatDir.m_82490_(activeLen));
            for (int i = 0; i <= capSteps; i++) {
                double t = (double) i / capSteps * 2.0 - 1.0;
                Vec3 p = sweepCenter.m_82549_(perp.m_82490_(t));
                sl.m_8767_(fillParticle, p.f_82479_, y, p.f_82481_, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Picks the attack from a roll of 0 to 99 and the distance. While raging, rolls below 24 give
     * FORGE_CATACLYSM at any range. Under 4 blocks the split is 45 ring, 45 lunge and 10 parry.
     * From 4 to 9 blocks it is 20 eruption, 22 quake, 20 lunge, 16 volley, 12 divergence and 10
     * cataclysm. From 9 blocks on it is 28 cataclysm, 24 eruption, 22 volley, 14 anvil and 12
     * divergence. For example, a raging boss at 6 blocks rolling 30 passes the first test and
     * lands on FORGE_QUAKE.
     */
    private void selectNextAttack(LivingEntity target) {
        this.combatState = CombatState.TELEGRAPHING;
        double dist = this.m_20270_(target);
        int roll = this.f_19796_.m_188503_(100);

        if (this.isRaging() && roll < 24) {
            this.currentAttack = AttackType.FORGE_CATACLYSM;
        } else if (dist < 4.0) {
            if (roll < 45) this.currentAttack = AttackType.RING_OF_FIRE;
            else if (roll < 90) this.currentAttack = AttackType.LUNGE_CLEAVE;
            else this.currentAttack = AttackType.COUNTER_PARRY;
        } else if (dist < 9.0) {
            if (roll < 20) this.currentAttack = AttackType.VOLCANIC_ERUPTION;
            else if (roll < 42) this.currentAttack = AttackType.FORGE_QUAKE;
            else if (roll < 62) this.currentAttack = AttackType.LUNGE_CLEAVE;
            else if (roll < 78) this.currentAttack = AttackType.MAGMA_VOLLEY;
            else if (roll < 90) this.currentAttack = AttackType.CLONE_DIVERGENCE;
            else this.currentAttack = AttackType.FORGE_CATACLYSM;
        } else {
            if (roll < 28) this.currentAttack = AttackType.FORGE_CATACLYSM;
            else if (roll < 52) this.currentAttack = AttackType.VOLCANIC_ERUPTION;
            else if (roll < 74) this.currentAttack = AttackType.MAGMA_VOLLEY;
            else if (roll < 88) this.currentAttack = AttackType.ANVIL_RAIN;
            else this.currentAttack = AttackType.CLONE_DIVERGENCE;
        }

        // Stops the path, takes a snapshot of the target position, and stores a flat direction
        // toward it. It falls back to the flattened look vector when the target is straight above
        // or below.
        this.m_21573_().m_26573_();
        this.targetedPos = target.m_20182_();
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 flatDir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        if (flatDir.m_82556_() > 1e-4) {
            this.attackDirection = flatDir.m_82541_();
        } else {
            this.attackDirection = new Vec3(this.m_20154_().f_82479_, 0, this.m_20154_().f_82481_).m_82541_();
        }

        // This method is only reached from the server branch of the tick, so the level here is a
        // ServerLevel, and the same holds for handleTelegraphing and executeAttack.
        ServerLevel sl = (ServerLevel) this.m_9236_();

        // Each case sets the telegraph length, plays a warning sound and prepares any markers. The
        // length is shorter while raging, except for COUNTER_PARRY and CLONE_DIVERGENCE.
        switch (this.currentAttack) {
            case FORGE_CATACLYSM -> {
                this.stateTimer = this.isRaging() ? 30 : 36;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12558_, SoundSource.HOSTILE, 1.2F, 0.60F);
                // The cataclysm starts with a 0.85 upward launch, which the telegraph then holds
                // aloft.
                this.m_20334_(0, 0.85, 0);
            }
            case LUNGE_CLEAVE -> {
                this.stateTimer = this.isRaging() ? 18 : 24;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2F, 0.70F);
            }
            case FORGE_QUAKE -> {
                this.stateTimer = this.isRaging() ? 22 : 28;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11669_, SoundSource.HOSTILE, 1.2F, 0.90F);
            }
            case RING_OF_FIRE -> {
                this.stateTimer = this.isRaging() ? 20 : 26;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.2F, 0.80F);
            }
            case ANVIL_RAIN -> {
                this.stateTimer = this.isRaging() ? 26 : 34;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.2F, 1.30F);
                // Two anvils: one on the target and one within 3 blocks of it on each axis. Raging
                // adds a third within 3 blocks of the boss itself.
                anvilMarkers.clear();
                anvilMarkers.add(target.m_20182_());
                anvilMarkers.add(target.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * 6.0, 0, (this.f_19796_.m_188500_() - 0.5) * 6.0));
                if (this.isRaging()) {
                    anvilMarkers.add(this.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * 6.0, 0, (this.f_19796_.m_188500_() - 0.5) * 6.0));
                }
            }
            case COUNTER_PARRY -> {
                this.stateTimer = 22;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11677_, SoundSource.HOSTILE, 1.2F, 0.90F);
                // Blocking starts with the telegraph, so frontal hits are cut for all 22 telegraph
                // ticks.
                this.f_19804_.m_135381_(DATA_IS_BLOCKING, true);
            }
            case VOLCANIC_ERUPTION -> {
                this.stateTimer = this.isRaging() ? 24 : 32;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.2F, 0.80F);
                volcanoMarkers.clear();
                volcanoMarkers.add(target.m_20182_());
                // One marker on the target plus four at fixed offsets around it, each about 3.67
                // blocks away (3.2 and 1.8 on the two axes).
                double[][] vOffsets = {{3.2, 1.8}, {-3.2, -1.8}, {1.8, -3.2}, {-1.8, 3.2}};
                for (double[] o : vOffsets) {
                    volcanoMarkers.add(target.m_20182_().m_82520_(o[0], 0, o[1]));
                }
            }
            case MAGMA_VOLLEY -> {
                this.stateTimer = this.isRaging() ? 22 : 28;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.2F, 0.90F);
                // Three shots: one on the target, one within 3 blocks of it and one within 3.5
                // blocks, with each axis drawn separately.
                volleyMarkers.clear();
                volleyMarkers.add(target.m_20182_());
                volleyMarkers.add(target.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * 6.0, 0, (this.f_19796_.m_188500_() - 0.5) * 6.0));
                volleyMarkers.add(target.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * 7.0, 0, (this.f_19796_.m_188500_() - 0.5) * 7.0));
            }
            case CLONE_DIVERGENCE -> {
                // A fixed 16-tick telegraph whose only warning is a small particle cloud.
                this.stateTimer = 16;
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12053_, SoundSource.HOSTILE, 1.2F, 1.10F);
                sl.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 12, 0.3, 0.4, 0.3, 0.05);
            }
        }
        // For example, a non-raging FORGE_QUAKE stores 28.
        this.maxTelegraphTimer = this.stateTimer;
    }

    private void handleTelegraphing(LivingEntity target) {
        ServerLevel sl = (ServerLevel) this.m_9236_();
        // Progress runs from near 0 to exactly 1. With 28 ticks, the first call sees 27 and gives
        // about 0.036, still under the 0.04 fill threshold, and the last call sees 0 and gives 1.
        // Math.max keeps the divisor at least 1.
        float progress = 1.0f - (float) this.stateTimer / Math.max(1, this.maxTelegraphTimer);

        switch (this.currentAttack) {
            case FORGE_CATACLYSM -> {
                // Setting the velocity to 0.04 up on every tick keeps the boss hovering after the
                // launch until the slam. The warning circle is drawn at the snapshot point, not
                // under the boss.
                this.m_20334_(0, 0.04, 0);
                sl.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 6, 0.3, 0.3, 0.3, 0.08);
                sl.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 4, 0.3, 0.3, 0.3, 0.08);
                drawCircleZone(sl, this.targetedPos, 7.5, DUST_DANGER_RED, ParticleTypes.f_123745_, progress);
                // The rumble repeats every 6 ticks, with pitch rising from 0.6 to 1.4 as progress
                // reaches 1.
                if (this.stateTimer % 6 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12558_, SoundSource.HOSTILE, 0.7F, 0.6F + progress * 0.8F);
                }
            }
            case LUNGE_CLEAVE -> {
                // The lane is redrawn from the boss's current position on each tick, but the hit
                // itself uses the area around the boss when the lunge begins.
                drawRectZone(sl, this.m_20182_(), this.attackDirection, 6.5, 2.6, DUST_WARN_ORANGE, ParticleTypes.f_123797_, progress);
                sl.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 3, 0.2, 0.2, 0.2, 0.1);
                if (this.stateTimer % 6 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 0.7F, 0.7F + progress * 0.5F);
                }
            }
            case FORGE_QUAKE -> {
                // A 13-block lane; the quake later hits eight points 1.5 apart, reaching 12
                // blocks.
                drawRectZone(sl, this.m_20182_(), this.attackDirection, 13.0, 2.6, DUST_DANGER_RED, ParticleTypes.f_123756_, progress);
                if (this.stateTimer % 5 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11669_, SoundSource.HOSTILE, 0.6F, 0.7F + progress * 0.6F);
                }
            }
            case RING_OF_FIRE -> {
                // Centred on the boss with radius 5, matching the 5.0 widening used for the hit.
                drawCircleZone(sl, this.m_20182_(), 5.0, DUST_WARN_ORANGE, ParticleTypes.f_123744_, progress);
                if (this.stateTimer % 5 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 0.6F, 0.8F + progress * 0.6F);
                }
            }
            case ANVIL_RAIN -> {
                for (Vec3 m : anvilMarkers) {
                    drawCircleZone(sl, m, 2.2, DUST_DANGER_RED, ParticleTypes.f_123762_, progress);
                    // A particle column per marker falls from 6 blocks up down to the ground as
                    // progress goes from 0 to 1.
                    sl.m_8767_(ParticleTypes.f_123787_, m.f_82479_, m.f_82480_ + 6.0 * (1.0f - progress), m.f_82481_, 2, 0.1, 0.1, 0.1, 0.02);
                }
                if (this.stateTimer % 6 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 0.6F, 1.0F + progress * 0.6F);
                }
            }
            case COUNTER_PARRY -> {
                // Adding 90 degrees turns the entity yaw into a cos/sin angle that points where it
                // faces. The seven points from -60 to +60 degrees, in steps of 20, therefore form
                // an arc 1.5 blocks in front.
                double yaw = Math.toRadians(this.m_146908_() + 90.0f);
                for (int d = -60; d <= 60; d += 20) {
                    double angle = yaw + Math.toRadians(d);
                    double px = this.m_20185_() + Math.cos(angle) * 1.5;
                    double pz = this.m_20189_() + Math.sin(angle) * 1.5;
                    sl.m_8767_(DUST_CYAN_SOUL, px, this.m_20186_() + 0.8, pz, 1, 0, 0, 0, 0);
                    sl.m_8767_(ParticleTypes.f_123808_, px, this.m_20186_() + 0.8, pz, 1, 0.05, 0.05, 0.05, 0.02);
                }
            }
            // Each vent is marked with a circle of radius 1.8 and a small smoke puff.
            case VOLCANIC_ERUPTION -> {
                for (Vec3 vm : volcanoMarkers) {
                    drawCircleZone(sl, vm, 1.8, DUST_DANGER_RED, ParticleTypes.f_123745_, progress);
                    sl.m_8767_(ParticleTypes.f_123756_, vm.f_82479_, vm.f_82480_ + 0.15, vm.f_82481_, 1, 0.2, 0.1, 0.2, 0.02);
                }
                if (this.stateTimer % 6 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 0.6F, 0.8F + progress * 0.6F);
                }
            }
            // Volley circles have radius 2.8, the same as the half-width of each impact box.
            case MAGMA_VOLLEY -> {
                for (Vec3 vm : volleyMarkers) {
                    drawCircleZone(sl, vm, 2.8, DUST_WARN_ORANGE, ParticleTypes.f_123744_, progress);
                }
                sl.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 2, 0.2, 0.2, 0.2, 0.05);
                if (this.stateTimer % 6 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 0.7F, 0.9F + progress * 0.5F);
                }
            }
            case CLONE_DIVERGENCE -> {
                sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 3, 0.3, 0.4, 0.3, 0.02);
            }
        }
    }

    /**
     * Resolves the chosen attack, then holds EXECUTING for 10 ticks unless a case sets its own
     * length. Every damaging case skips this entity and any ForgeDoppelgangerEntity, so clones are
     * never hit.
     */
    private void executeAttack(LivingEntity target) {
        this.combatState = CombatState.EXECUTING;
        this.stateTimer = 10;
        ServerLevel sl = (ServerLevel) this.m_9236_();

        switch (this.currentAttack) {
            case FORGE_CATACLYSM -> {
                this.m_6674_(InteractionHand.MAIN_HAND);
                // Aims the slam from the current hover point toward the snapshot; if the boss is
                // already there, it drops straight down. Horizontal speed is 1.3 along that aim,
                // with a fixed vertical speed of -1.6.
                Vec3 slamDir = this.targetedPos.m_82546_(this.m_20182_());
                if (slamDir.m_82556_() > 0.01) {
                    slamDir = slamDir.m_82541_();
                } else {
                    slamDir = new Vec3(0, -1, 0);
                }
                this.m_20334_(slamDir.f_82479_ * 1.3, -1.6, slamDir.f_82481_ * 1.3);
                sl.m_6263_(null, this.targetedPos.f_82479_, this.targetedPos.f_82480_, this.targetedPos.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5F, 0.60F);
                sl.m_6263_(null, this.targetedPos.f_82479_, this.targetedPos.f_82480_, this.targetedPos.f_82481_, SoundEvents.f_11668_, SoundSource.HOSTILE, 1.5F, 0.60F);
                sl.m_8767_(ParticleTypes.f_123812_, this.targetedPos.f_82479_, this.targetedPos.f_82480_ + 0.5, this.targetedPos.f_82481_, 1, 0, 0, 0, 0);

                // Four rings at radius 2, 4, 6 and 8, one spot every 20 degrees: 72 spots with two
                // particles each.
                for (int r = 2; r <= 8; r += 2) {
                    for (int deg = 0; deg < 360; deg += 20) {
                        double rad = Math.toRadians(deg);
                        sl.m_8767_(ParticleTypes.f_123745_, this.targetedPos.f_82479_ + Math.cos(rad) * r, this.targetedPos.f_82480_ + 0.2, this.targetedPos.f_82481_ + Math.sin(rad) * r, 1, 0, 0.08, 0, 0.02);
                        sl.m_8767_(ParticleTypes.f_123756_, this.targetedPos.f_82479_ + Math.cos(rad) * r, this.targetedPos.f_82480_ + 0.2, this.targetedPos.f_82481_ + Math.sin(rad) * r, 1, 0, 0.08, 0, 0.02);
                    }
                }

                // A square box 15 blocks wide around the snapshot, from 2 below to 4 above. Its
                // corners reach about 10.6 blocks out, while the warning circle has radius 7.5.
                for (LivingEntity nearby : sl.m_45976_(LivingEntity.class, new AABB(
                        this.targetedPos.f_82479_ - 7.5, this.targetedPos.f_82480_ - 2.0, this.targetedPos.f_82481_ - 7.5,
                        this.targetedPos.f_82479_ + 7.5, this.targetedPos.f_82480_ + 4.0, this.targetedPos.f_82481_ + 7.5))) {
                    if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                        nearby.m_6469_(this.m_269291_().m_269333_(this), 12.0F);
                        nearby.m_20254_(6);
                        // Each victim takes 12 with m_20254_(6), and its velocity is replaced by
                        // 1.4 outward from the centre plus 0.5 up.
                        Vec3 shock = nearby.m_20182_().m_82546_(this.targetedPos).m_82541_().m_82490_(1.4).m_82520_(0, 0.5, 0);
                        nearby.m_20256_(shock);
                    }
                }
            }
            case LUNGE_CLEAVE -> {
                this.m_6674_(InteractionHand.MAIN_HAND);
                // The forward impulse is set first, but the hit area is read in the same call: the
                // m_20191_ box widened by 2.8 around where the boss stands at that moment.
                this.m_20256_(this.attackDirection.m_82490_(1.15).m_82520_(0, 0.18, 0));
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 1.2F, 0.80F);
                for (LivingEntity nearby : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(2.8))) {
                    if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                        nearby.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
                        // Knockback strength 0.9, applied with the negated attack direction.
                        nearby.m_147240_(0.9, -this.attackDirection.f_82479_, -this.attackDirection.f_82481_);
                    }
                }
            }
            case FORGE_QUAKE -> {
                this.m_6674_(InteractionHand.MAIN_HAND);
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 1.2F, 0.70F);
                Vec3 qStart = this.m_20182_().m_82520_(0, 0.2, 0);
                Vec3 qDir = this.attackDirection;
                // Eight impact points at 1.5, 3, up to 12 blocks along the stored direction, each
                // checking a box 2.6 wide and 2.5 tall at the boss's height. Neighbouring boxes
                // overlap by 1.1, so one entity can be found at two points.
                for (int i = 1; i <= 8; i++) {
                    double tx = qStart.f_82479_ + qDir.f_82479_ * i * 1.5;
                    double tz = qStart.f_82481_ + qDir.f_82481_ * i * 1.5;
                    double ty = this.m_20186_();
                    sl.m_8767_(ParticleTypes.f_123756_, tx, ty + 0.3, tz, 4, 0.2, 0.1, 0.2, 0.1);
                    sl.m_8767_(ParticleTypes.f_123745_, tx, ty + 0.3, tz, 6, 0.3, 0.3, 0.3, 0.05);

                    // Victims take 9 with m_20254_(4), and 0.45 is added to their upward velocity.
                    for (LivingEntity nearby : this.m_9236_().m_45976_(LivingEntity.class, new AABB(tx - 1.3, ty - 0.5, tz - 1.3, tx + 1.3, ty + 2.0, tz + 1.3))) {
                        if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                            nearby.m_6469_(this.m_269291_().m_269333_(this), 9.0F);
                            nearby.m_20254_(4);
                            nearby.m_20256_(nearby.m_20184_().m_82520_(0, 0.45, 0));
                        }
                    }
                }
            }
            case RING_OF_FIRE -> {
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2F, 0.80F);
                // 24 spokes, one every 15 degrees, mark an outer ring at 4.8 and an inner one at
                // 2.5.
                for (int deg = 0; deg < 360; deg += 15) {
                    double rad = Math.toRadians(deg);
                    sl.m_8767_(ParticleTypes.f_123745_, this.m_20185_() + Math.cos(rad) * 4.8, this.m_20186_() + 0.5, this.m_20189_() + Math.sin(rad) * 4.8, 2, 0.1, 0.1, 0.1, 0.05);
                    sl.m_8767_(ParticleTypes.f_123756_, this.m_20185_() + Math.cos(rad) * 2.5, this.m_20186_() + 0.5, this.m_20189_() + Math.sin(rad) * 2.5, 2, 0.1, 0.1, 0.1, 0.05);
                }
                // Everything within 5 of the boss's box takes 10 with m_20254_(6), and its
                // velocity is replaced by 1.3 outward plus 0.3 up.
                for (LivingEntity nearby : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(5.0))) {
                    if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                        nearby.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
                        nearby.m_20254_(6);
                        Vec3 push = nearby.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.3).m_82520_(0, 0.3, 0);
                        nearby.m_20256_(push);
                    }
                }
            }
            case ANVIL_RAIN -> {
                for (Vec3 m : anvilMarkers) {
                    sl.m_8767_(ParticleTypes.f_123813_, m.f_82479_, m.f_82480_ + 0.5, m.f_82481_, 1, 0, 0, 0, 0);
                    sl.m_6263_(null, m.f_82479_, m.f_82480_, m.f_82481_, SoundEvents.f_11668_, SoundSource.HOSTILE, 1.2F, 1.1F);
                    // Each anvil hits a box 4.4 wide, from 0.5 below to 2.2 above its marker, for
                    // 10. A victim standing where two markers overlap is found once per marker.
                    for (LivingEntity nearby : sl.m_45976_(LivingEntity.class, new AABB(m.f_82479_ - 2.2, m.f_82480_ - 0.5, m.f_82481_ - 2.2, m.f_82479_ + 2.2, m.f_82480_ + 2.2, m.f_82481_ + 2.2))) {
                        if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                            nearby.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
                        }
                    }
                }
            }
            // Deals no damage. Holding EXECUTING for 25 ticks keeps the blocking flag from the
            // telegraph, so frontal hits are cut for 22 plus 25 ticks before enterRecovery clears
            // it.
            case COUNTER_PARRY -> {
                this.stateTimer = 25;
            }
            case VOLCANIC_ERUPTION -> {
                this.m_6674_(InteractionHand.MAIN_HAND);
                for (Vec3 vm : volcanoMarkers) {
                    sl.m_6263_(null, vm.f_82479_, vm.f_82480_, vm.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.1F, 0.80F);
                    sl.m_8767_(ParticleTypes.f_123813_, vm.f_82479_, vm.f_82480_ + 0.5, vm.f_82481_, 1, 0, 0, 0, 0);
                    // Four layers of particles 0.8 apart form a column at each vent.
                    for (int yOff = 0; yOff < 4; yOff++) {
                        sl.m_8767_(ParticleTypes.f_123756_, vm.f_82479_, vm.f_82480_ + yOff * 0.8, vm.f_82481_, 5, 0.3, 0.3, 0.3, 0.1);
                        sl.m_8767_(ParticleTypes.f_123745_, vm.f_82479_, vm.f_82480_ + yOff * 0.8, vm.f_82481_, 7, 0.3, 0.3, 0.3, 0.1);
                    }
                    // Each vent hits a box 4.4 wide, up to 3.5 above, for 9 with m_20254_(4), and
                    // adds 0.55 to upward velocity.
                    for (LivingEntity nearby : sl.m_45976_(LivingEntity.class, new AABB(vm.f_82479_ - 2.2, vm.f_82480_ - 0.5, vm.f_82481_ - 2.2, vm.f_82479_ + 2.2, vm.f_82480_ + 3.5, vm.f_82481_ + 2.2))) {
                        if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                            nearby.m_6469_(this.m_269291_().m_269333_(this), 9.0F);
                            nearby.m_20254_(4);
                            nearby.m_20256_(nearby.m_20184_().m_82520_(0, 0.55, 0));
                        }
                    }
                }
            }
            case MAGMA_VOLLEY -> {
                // 18 ticks lets handleExecuting fire shots when the timer reads 15, 10 and 5,
                // which is 3, 8 and 13 ticks after this call.
                this.stateTimer = 18;
            }
            case CLONE_DIVERGENCE -> {
                this.m_6674_(InteractionHand.MAIN_HAND);
                // The blink moves the boss behind the target, while the new clone appears at the
                // position captured at selection.
                performShadowBlink(target);
                // A null result skips the clone entirely.
                ForgeDoppelgangerEntity divClone = ModEntities.FORGE_DOPPELGANGER.get().m_20615_(sl);
                if (divClone != null) {
                    divClone.m_7678_(this.targetedPos.f_82479_, this.targetedPos.f_82480_, this.targetedPos.f_82481_, this.m_146908_(), 0);
                    // The clone is flagged first and then copies this boss. With a Player target
                    // it then takes that player's gear; otherwise it looks up the online
                    // challenger and targets them.
                    divClone.setClone(true);
                    divClone.copyFromDoppelganger(this);
                    if (target instanceof Player p) {
                        divClone.clonePlayerEquipment(p);
                    } else if (this.challengerUUID != null && sl.m_7654_() != null) {
                        ServerPlayer sp = sl.m_7654_().m_6846_().m_11259_(this.challengerUUID);
                        if (sp != null) {
                            divClone.clonePlayerEquipment(sp);
                            divClone.m_6710_(sp);
                        }
                    }
                    // Added to the level only after this setup, so it starts with its identity and
                    // gear already in place.
                    sl.m_7967_(divClone);
                    sl.m_8767_(ParticleTypes.f_123759_, divClone.m_20185_(), divClone.m_20186_() + 1.0, divClone.m_20189_(), 12, 0.3, 0.4, 0.3, 0.05);
                }
            }
        }
    }

    private void handleExecuting(LivingEntity target) {
        if (this.currentAttack == AttackType.MAGMA_VOLLEY) {
            // Only MAGMA_VOLLEY acts during execution. Each shot checks the list size, so fewer
            // markers just mean fewer shots.
            if (this.stateTimer == 15 && !volleyMarkers.isEmpty()) {
                fireMagmaMortarAt(volleyMarkers.get(0));
            } else if (this.stateTimer == 10 && volleyMarkers.size() > 1) {
                fireMagmaMortarAt(volleyMarkers.get(1));
            } else if (this.stateTimer == 5 && volleyMarkers.size() > 2) {
                fireMagmaMortarAt(volleyMarkers.get(2));
            }
        }
    }

    /**
     * Draws the arc and applies the impact in the same call, with no travelling projectile.
     * Victims in a box 5.6 wide, from 0.5 below to 2.5 above the impact, take 8 with m_20254_(3),
     * plus a push of 0.8 outward and 0.25 upward added to their velocity.
     */
    private void fireMagmaMortarAt(Vec3 impact) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.2F, 0.90F);

            Vec3 start = this.m_20182_().m_82520_(0, 1.5, 0);
            Vec3 beam = impact.m_82546_(start);
            // Two particle steps per block, with a minimum of 8; a 10-block shot uses 20 steps and
            // 21 points.
            int steps = (int) Math.max(8, beam.m_82553_() * 2.0);
            for (int s = 0; s <= steps; s++) {
                double progress = (double) s / steps;
                // A sine bump lifts the path by up to 2.5 blocks at the midpoint and brings it
                // back to zero at both ends.
                double arcY = Math.sin(progress * Math.PI) * 2.5;
                double px = start.f_82479_ + beam.f_82479_ * progress;
                double py = start.f_82480_ + beam.f_82480_ * progress + arcY;
                double pz = start.f_82481_ + beam.f_82481_ * progress;
                sl.m_8767_(ParticleTypes.f_123744_, px, py, pz, 1, 0.05, 0.05, 0.05, 0.01);
                sl.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0.02, 0.02, 0.02, 0.01);
            }

            sl.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11930_, SoundSource.HOSTILE, 1.2F, 0.70F);
            sl.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_ + 0.5, impact.f_82481_, 2, 0.2, 0.2, 0.2, 0.05);
            sl.m_8767_(ParticleTypes.f_123756_, impact.f_82479_, impact.f_82480_ + 0.5, impact.f_82481_, 12, 0.3, 0.3, 0.3, 0.1);

            for (LivingEntity nearby : sl.m_45976_(LivingEntity.class, new AABB(impact.f_82479_ - 2.8, impact.f_82480_ - 0.5, impact.f_82481_ - 2.8, impact.f_82479_ + 2.8, impact.f_82480_ + 2.5, impact.f_82481_ + 2.8))) {
                if (nearby != this && !(nearby instanceof ForgeDoppelgangerEntity)) {
                    nearby.m_6469_(this.m_269291_().m_269333_(this), 8.0F);
                    nearby.m_20254_(3);
                    Vec3 push = nearby.m_20182_().m_82546_(impact).m_82541_().m_82490_(0.8).m_82520_(0, 0.25, 0);
                    nearby.m_20256_(nearby.m_20184_().m_82549_(push));
                }
            }
        }
    }

    /**
     * Shared exit from every attack, the melee combo and the counter. It clears blocking, sets the
     * timer and stops the current path, so the boss does not path again until enterEngaging.
     */
    private void enterRecovery(int ticks) {
        this.combatState = CombatState.RECOVERY;
        this.f_19804_.m_135381_(DATA_IS_BLOCKING, false);
        this.stateTimer = ticks;
        this.m_21573_().m_26573_();

        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 6, 0.2, 0.3, 0.2, 0.02);
        }
    }

    private void handleRecovery(LivingEntity target) {
        // Only marks the pause with particles every 8 ticks; no movement is issued while
        // recovering.
        if (this.stateTimer % 8 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 2, 0.1, 0.2, 0.1, 0.01);
        }
    }

    /**
     * Teleports to 2.8 blocks behind the target, opposite its look vector on X and Z, at the
     * target's height. A target at (0, 64, 0) looking along +Z sends the boss to (0, 64, -2.8).
     * When the target looks steeply up or down, the X and Z parts shrink and the boss lands
     * closer.
     */
    private void performShadowBlink(LivingEntity target) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 0.3, 0.6, 0.3, 0.05);
        }

        Vec3 look = target.m_20154_();
        double behindX = target.m_20185_() - look.f_82479_ * 2.8;
        double behindZ = target.m_20189_() - look.f_82481_ * 2.8;
        double behindY = target.m_20186_();

        this.m_6021_(behindX, behindY, behindZ);
        // The sound is played after the move, so it comes from the arrival point.
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.60F);

        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123745_, behindX, behindY + 1.0, behindZ, 20, 0.3, 0.6, 0.3, 0.05);
        }
    }

    /**
     * Spawns two clones at offsets (-3, +2) and (+3, -2) on X and Z around the boss, at its height
     * and yaw. Each is flagged and copies this boss. It then takes gear from the current Player
     * target or, failing that, from the online challenger, whom it also targets.
     */
    private void summonIllusionClones() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12052_, SoundSource.HOSTILE, 1.5F, 0.8F);

        if (this.m_9236_() instanceof ServerLevel sl) {
            double[][] cloneOffsets = {{-3.0, 2.0}, {3.0, -2.0}};
            for (double[] off : cloneOffsets) {
                ForgeDoppelgangerEntity clone = ModEntities.FORGE_DOPPELGANGER.get().m_20615_(sl);
                if (clone != null) {
                    clone.m_7678_(this.m_20185_() + off[0], this.m_20186_(), this.m_20189_() + off[1], this.m_146908_(), 0);
                    clone.setClone(true);
                    clone.copyFromDoppelganger(this);
                    if (this.m_5448_() instanceof Player sp) {
                        clone.clonePlayerEquipment(sp);
                    } else if (this.challengerUUID != null && sl.m_7654_() != null) {
                        ServerPlayer sp = sl.m_7654_().m_6846_().m_11259_(this.challengerUUID);
                        if (sp != null) {
                            clone.clonePlayerEquipment(sp);
                            clone.m_6710_(sp);
                        }
                    }
                    sl.m_7967_(clone);
                    sl.m_8767_(ParticleTypes.f_123759_, clone.m_20185_(), clone.m_20186_() + 1.0, clone.m_20189_(), 12, 0.3, 0.4, 0.3, 0.05);
                }
            }
        }
    }

    /**
     * Clones only run the parent death logic. For the main boss, the bar is emptied and m_7706_ is
     * called on it. If the challenger is online, each FORGE_MASK stack in their mask capability,
     * head slot and inventory is tagged Awakened, trial entries go into their persistent data, and
     * a title is shown. The return rift is spawned whether or not the challenger is online.
     */
    @Override
    public void m_6667_(DamageSource damageSource) {
        super.m_6667_(damageSource);
        if (this.isClone()) return;

        this.bossEvent.m_142711_(0.0F);
        this.bossEvent.m_7706_();

        if (this.challengerUUID != null && this.m_9236_().m_7654_() != null) {
            ServerPlayer player = this.m_9236_().m_7654_().m_6846_().m_11259_(this.challengerUUID);
            if (player != null) {
                LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                // The capability mask and the head-slot mask are each synced through
                // SoldeRixNetwork after tagging, while inventory stacks are only tagged.
                if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.FORGE_MASK.get())) {
                    ItemStack mask = capOpt.resolve().get().getMask();
                    mask.m_41784_().m_128379_("Awakened", true);
                    SoldeRixNetwork.syncMaskToTracking(player, mask);
                }
                if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.FORGE_MASK.get())) {
                    ItemStack mask = player.m_6844_(EquipmentSlot.HEAD);
                    mask.m_41784_().m_128379_("Awakened", true);
                    SoldeRixNetwork.syncMaskToTracking(player, mask);
                }
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack st = player.m_150109_().m_8020_(i);
                    if (st.m_150930_(ModItems.FORGE_MASK.get())) {
                        st.m_41784_().m_128379_("Awakened", true);
                    }
                }
                // m_38946_ is called on both of the player's menu fields after the tags change.
                player.f_36096_.m_38946_();
                player.f_36095_.m_38946_();

                // Three persistent-data entries: InnerTrialWon set to true, InnerTrialReturnTimer
                // set to 240 and RiftCooldown set to 80. The title that follows uses timings of
                // 10, 60 and 20 ticks.
                player.getPersistentData().m_128379_("InnerTrialWon", true);
                player.getPersistentData().m_128405_("InnerTrialReturnTimer", 240);
                player.getPersistentData().m_128405_("RiftCooldown", 80);
                player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("message.solderix.forge_mask_awakened")));
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("message.solderix.doppelganger_portal_return")));
            }
        }

        // Spawn return portal
        if (this.m_9236_() instanceof ServerLevel sl) {
            // The rift sits 0.1 above the death spot, carries IsInnerSelfReturnRift and a 60-tick
            // WarmupTicks entry in its persistent data, and is marked as a dungeon rift before
            // being added to the level.
            DimensionalRiftEntity returnRift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), sl);
            returnRift.m_6034_(this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_());
            returnRift.getPersistentData().m_128379_("IsInnerSelfReturnRift", true);
            returnRift.getPersistentData().m_128405_("WarmupTicks", 60);
            returnRift.setDungeonRift(true);
            sl.m_7967_(returnRift);

            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.5F, 1.0F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12288_, SoundSource.PLAYERS, 1.2F, 1.2F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.5F, 1.0F);

            // 50 rounds of three particles each, scattered in a box 1.5 wide and 2 tall around the
            // body.
            for (int i = 0; i < 50; i++) {
                double px = this.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * 1.5;
                double py = this.m_20186_() + sl.f_46441_.m_188500_() * 2.0;
                double pz = this.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * 1.5;
                sl.m_8767_(ParticleTypes.f_123789_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.1);
                sl.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                sl.m_8767_(ParticleTypes.f_123767_, px, py, pz, 1, (sl.f_46441_.m_188500_() - 0.5) * 0.5, 0.3, (sl.f_46441_.m_188500_() - 0.5) * 0.5, 0.1);
            }
        }
    }
}
