/*
 * Runs a mask display table that doubles as a three-wave altar ritual, with its state kept in one
 * block entity that both the server and clients read. On the server, tryOfferCatalyst collects
 * four distinct catalyst items and onEntitySacrificed then starts wave 1. From there, tick drives
 * a state machine: WAVE_ACTIVE prunes tracked mobs and moves to WAVE_DELAY, which after a pause
 * spawns the next wave, until clearing wave 3 stamps the mask Awakened. Removing the mask, or an
 * altar that no longer passes SoulSandAltarValidator, cancels the run. Every state change ends in
 * sync(), which saves and pushes the full NBT to clients, where the same tick only draws particles
 * from the synced phase and catalyst set.
 */
package com.solderix.block.entity;

import com.solderix.item.ModItems;
import com.solderix.ritual.SoulSandAltarValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * BlockEntity for the mask table.
 * Handles storing the displayed mask item, syncing it with the client,
 * managing the rune application animation state, and the altar ritual.
 */
public class MaskTableBlockEntity extends BlockEntity {

    /**
     * Empty stack when nothing is shown. Emptiness here cancels any running ritual on the next
     * server tick and makes drops() do nothing, and a ritual only starts when this holds a
     * DEAD_MASK without the Awakened flag.
     */
    private ItemStack displayedItem = ItemStack.f_41583_;
    /**
     * Counts down by one per tick on both sides. Together with maxRuneAnimationTicks it gives
     * progress as remaining over total, e.g. 35 of 70 is half done.
     */
    private int runeAnimationTicks = 0;
    /**
     * The default of 70 is also the fallback m_142466_ uses when a saved tag lacks the key.
     */
    private int maxRuneAnimationTicks = 70;
    private String activeRuneTexture = "";
    /**
     * Kept non-null by setAppliedFirstColor, and reset to empty whenever the mask is replaced or
     * removed.
     */
    private String appliedFirstColor = "";

    /**
     * Phase of the altar ritual.
     */
    public enum RitualPhase {
        IDLE,               // No ritual in progress (or no catalysts yet)
        AWAITING_SACRIFICE, // All 4 catalysts placed, waiting for a sacrifice
        WAVE_ACTIVE,        // Waves spawning / mobs alive
        WAVE_DELAY,         // Brief pause between waves
        /**
         * Set only inside completeRitual, which returns to IDLE before syncing, so neither clients
         * nor saves ever hold this value.
         */
        COMPLETED           // Ritual finishing
    }

    // --- Ritual state ---
    /** Which of the 4 catalysts have been placed (by id string). */
    private final Set<String> offeredCatalysts = new HashSet<>();
    private RitualPhase ritualPhase = RitualPhase.IDLE;
    /**
     * Runs 1 to 3 while waves run. onEntitySacrificed sets it to 1 and the end of WAVE_DELAY
     * raises it; cancelling or completing does not reset it.
     */
    private int currentWave = 0;
    /**
     * Ticks left in WAVE_DELAY, started at 80 after waves 1 and 2.
     */
    private int waveDelayTimer = 0;
    /**
     * Number of mobs actually spawned for the current wave, used as the denominator of the boss
     * bar progress. A value of 0 yields progress 0 rather than a division by zero.
     */
    private int totalWaveMobs = 0;

    /** Alive mobs from the current wave (UUIDs). */
    private final List<UUID> aliveWaveMobUUIDs = new ArrayList<>();

    /** Boss bar shown to nearby players during waves. */
    private ServerBossEvent bossBar;

    // --- Catalyst constants ---
    public static final String CAT_MEMBRANE = "phantom_membrane";
    public static final String CAT_WITHER_ROSE = "wither_rose";
    public static final String CAT_SPIDER_EYE = "fermented_spider_eye";
    /**
     * These four ids are distinct and repeat offers are rejected, so a set size of 4 means every
     * catalyst has been given.
     */
    public static final String CAT_TOTEM = "totem_of_undying";

    public MaskTableBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.MASK_TABLE_BLOCK_ENTITY.get(), pPos, pBlockState);
    }

    // ═══════════════════════════════════════════════════════════════
    //  TICK
    // ═══════════════════════════════════════════════════════════════

    /**
     * Server-side and client-side tick logic for the block entity.
     */
    public static void tick(Level pLevel, BlockPos pPos, BlockState pState, MaskTableBlockEntity pBlockEntity) {
        // Decremented before the side split, so client copies count down locally between syncs
        // just as the server's does.
        if (pBlockEntity.runeAnimationTicks > 0) {
            pBlockEntity.runeAnimationTicks--;
        }
        // The client branch only draws particles; every ritual state change happens in the server
        // branch.
        if (pLevel.f_46443_) {
            pBlockEntity.tickClientVisuals();
            return;
        }
        // Reached only on the non-client side, where the level is a ServerLevel.
        pBlockEntity.tickServerRitual((ServerLevel) pLevel);
    }

    // ═══════════════════════════════════════════════════════════════
    //  CLIENT VISUALS
    // ═══════════════════════════════════════════════════════════════

    private void tickClientVisuals() {
        // No particles can be spawned before the entity has a level.
        if (f_58857_ == null) return;
        // Centre of the block, 0.85 above its base, shared as the origin for all particle effects
        // below.
        double cx = f_58858_.m_123341_() + 0.5;
        double cy = f_58858_.m_123342_() + 0.85;
        double cz = f_58858_.m_123343_() + 0.5;

        // Catalyst orbiting particles
        int catCount = offeredCatalysts.size();
        // The orbit shows only while a mask is displayed and at least one catalyst is in. The set
        // arrives through sync, so its size matches the offers made on the server.
        if (catCount > 0 && !displayedItem.m_41619_()) {
            // World game time plus the fraction of the current wall-clock second, scaled by 0.1,
            // gives an angle that keeps advancing between game ticks.
            double time = (f_58857_.m_46467_() + (System.currentTimeMillis() % 1000) / 1000.0) * 0.1;
            int idx = 0;
            for (String cat : offeredCatalysts) {
                // Catalysts are spaced evenly on a 0.45 radius circle. With 4 offered the step is
                // PI/2, so idx 2 sits at time + PI, opposite idx 0, and py bobs by up to 0.08 with
                // a per-index phase.
                double angle = time + (idx * (Math.PI * 2.0 / catCount));
                double px = cx + Math.cos(angle) * 0.45;
                double pz = cz + Math.sin(angle) * 0.45;
                double py = cy + Math.sin(time * 2.0 + idx) * 0.08;
                f_58857_.m_7106_(ParticleTypes.f_123745_, px, py, pz, 0, 0.01, 0);
                idx++;
            }
        }

        // AWAITING_SACRIFICE — dark energy pulsing
        if (ritualPhase == RitualPhase.AWAITING_SACRIFICE) {
            // Random 1-in-2 and 1-in-3 rolls thin the pulse so it does not emit on every tick.
            if (f_58857_.f_46441_.m_188503_(2) == 0) {
                f_58857_.m_7106_(ParticleTypes.f_235898_,
                        cx + (f_58857_.f_46441_.m_188500_() - 0.5) * 0.6,
                        cy + 0.1,
                        cz + (f_58857_.f_46441_.m_188500_() - 0.5) * 0.6,
                        0, 0.05, 0);
            }
            if (f_58857_.f_46441_.m_188503_(3) == 0) {
                f_58857_.m_7106_(ParticleTypes.f_123760_,
                        cx + (f_58857_.f_46441_.m_188500_() - 0.5) * 0.8,
                        cy + f_58857_.f_46441_.m_188500_() * 0.8,
                        cz + (f_58857_.f_46441_.m_188500_() - 0.5) * 0.8,
                        (f_58857_.f_46441_.m_188500_() - 0.5) * 0.2,
                        -0.05,
                        (f_58857_.f_46441_.m_188500_() - 0.5) * 0.2);
            }
        }

        // WAVE_ACTIVE — dramatic particles so players know spawning is happening
        if (ritualPhase == RitualPhase.WAVE_ACTIVE) {
            // Two particles per tick, placed in a box 1.2 wide and 1.5 tall above the table.
            for (int i = 0; i < 2; i++) {
                f_58857_.m_7106_(ParticleTypes.f_123746_,
                        cx + (f_58857_.f_46441_.m_188500_() - 0.5) * 1.2,
                        cy + f_58857_.f_46441_.m_188500_() * 1.5,
                        cz + (f_58857_.f_46441_.m_188500_() - 0.5) * 1.2,
                        0, 0.03, 0);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  SERVER TICK — Ritual state machine
    // ═══════════════════════════════════════════════════════════════

    private void tickServerRitual(ServerLevel serverLevel) {
        // With no mask, a running ritual is cancelled once and the phase becomes IDLE, so later
        // ticks just return here.
        if (displayedItem.m_41619_()) {
            if (ritualPhase != RitualPhase.IDLE) {
                cancelRitual(serverLevel, Component.m_237115_("message.solderix.altar_interrupted_mask"));
            }
            return;
        }
        // Checked every tick even while IDLE; an invalid altar only matters once a ritual has left
        // IDLE.
        boolean validAltar = SoulSandAltarValidator.isValidAltar(serverLevel, this.f_58858_);
        if (!validAltar && ritualPhase != RitualPhase.IDLE) {
            cancelRitual(serverLevel, Component.m_237115_("message.solderix.altar_interrupted_base"));
            return;
        }
        // The boss bar exists only during the two wave phases. In any other phase its players are
        // removed and it is dropped, and updateBossBar recreates it when needed.
        if (ritualPhase == RitualPhase.WAVE_ACTIVE || ritualPhase == RitualPhase.WAVE_DELAY) {
            updateBossBar(serverLevel);
        } else {
            if (bossBar != null) {
                bossBar.m_7706_();
                bossBar = null;
            }
        }
        switch (ritualPhase) {
            case WAVE_ACTIVE -> {
                // Prunes UUIDs whose entity can no longer be found in this level or fails m_6084_,
                // so mobs that die or are removed stop counting toward the wave.
                aliveWaveMobUUIDs.removeIf(uuid -> {
                    Entity e = serverLevel.m_8791_(uuid);
                    return e == null || !e.m_6084_();
                });
                if (bossBar != null) {
                    // Fraction of the wave still standing, e.g. 3 of 9 alive gives 0.333, clamped
                    // to 0..1.
                    float progress = totalWaveMobs > 0 ? (float)aliveWaveMobUUIDs.size() / (float)totalWaveMobs : 0f;
                    bossBar.m_142711_(Math.max(0f, Math.min(1f, progress)));
                }
                if (aliveWaveMobUUIDs.isEmpty()) {
                    // Clearing waves 1 and 2 leads into an 80-tick pause, while clearing wave 3
                    // completes the ritual.
                    if (currentWave < 3) {
                        ritualPhase = RitualPhase.WAVE_DELAY;
                        waveDelayTimer = 80;
                        broadcastMessage(serverLevel, Component.m_237110_("message.solderix.altar_wave_completed", new Object[] { Integer.valueOf(currentWave), Integer.valueOf(3) }));
                        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_11699_, SoundSource.BLOCKS, 1.5f, 1.2f);
                        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12377_.get(), SoundSource.BLOCKS, 1.2f, 1.4f);
                        sync();
                    } else {
                        completeRitual(serverLevel);
                    }
                }
            }
            case WAVE_DELAY -> {
                // currentWave is raised only when the timer runs out, so wave 2 begins 80 ticks
                // after wave 1 is cleared.
                waveDelayTimer--;
                if (waveDelayTimer <= 0) {
                    currentWave++;
                    ritualPhase = RitualPhase.WAVE_ACTIVE;
                    spawnWave(serverLevel, currentWave);
                    sync();
                }
            }
        }
    }

    /** Create or update the boss bar for nearby players. */
    private void updateBossBar(ServerLevel serverLevel) {
        // Created lazily with the current wave in its title. Later calls only refresh the title,
        // so the bar follows wave changes.
        if (bossBar == null) {
            bossBar = new ServerBossEvent(
                    Component.m_237110_("message.solderix.altar_boss_bar", new Object[] { Integer.valueOf(currentWave), Integer.valueOf(3) }),
                    BossEvent.BossBarColor.RED,
                    BossEvent.BossBarOverlay.NOTCHED_10);
        } else {
            bossBar.m_6456_(Component.m_237110_("message.solderix.altar_boss_bar", new Object[] { Integer.valueOf(currentWave), Integer.valueOf(3) }));
        }
        // Covers players in a box reaching 36 blocks out from the table on each axis.
        AABB area = new AABB(this.f_58858_).m_82400_(36.0);
        List<ServerPlayer> nearbyPlayers = serverLevel.m_45976_(ServerPlayer.class, area);
        Set<ServerPlayer> nearbySet = new HashSet<>(nearbyPlayers);
        for (ServerPlayer player : nearbyPlayers) {
            if (!bossBar.m_8324_().contains(player)) {
                bossBar.m_6543_(player);
            }
        }
        // Iterates a copy because m_6539_ removes players from the same collection being read.
        for (ServerPlayer player : new ArrayList<>(bossBar.m_8324_())) {
            if (!nearbySet.contains(player)) {
                bossBar.m_6539_(player);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  OFFER CATALYST
    // ═══════════════════════════════════════════════════════════════

    /**
     * Try to offer a catalyst item to the altar.
     * @return true if the held item is a catalyst and the offer was handled
     */
    public boolean tryOfferCatalyst(ServerLevel serverLevel, ItemStack held, ServerPlayer player) {
        // --- Check held item is a catalyst ---
        if (held.m_41619_()) return false;
        // Maps the held item onto one of the four catalyst ids; any other item returns false, so
        // the caller can handle the click another way.
        String catId = null;
        if (held.m_150930_(Items.f_42714_)) catId = CAT_MEMBRANE;
        else if (held.m_150930_(Items.f_41951_)) catId = CAT_WITHER_ROSE;
        else if (held.m_150930_(Items.f_42592_)) catId = CAT_SPIDER_EYE;
        else if (held.m_150930_(Items.f_42747_)) catId = CAT_TOTEM;
        if (catId == null) return false;

        // Rejections still return true: the item was a catalyst, so the click counts as handled
        // even though nothing is taken.
        if (!SoulSandAltarValidator.isValidAltar(serverLevel, this.f_58858_)) {
            Component missing = SoulSandAltarValidator.getMissingAltarParts(serverLevel, this.f_58858_);
            player.m_5661_(Component.m_237110_("message.solderix.altar_not_valid", new Object[] { missing }), true);
            serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0f, 0.8f);
            return true;
        }
        if (offeredCatalysts.contains(catId)) {
            player.m_5661_(Component.m_237115_("message.solderix.altar_already_offered"), true);
            serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0f, 0.8f);
            return true;
        }

        // Read before the count is reduced, while the stack still holds the item, for use in the
        // acceptance message.
        String catName = held.m_41786_().getString();
        // Consume one item from player's hand (creative = no consume)
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        offeredCatalysts.add(catId);

        // Sound + feedback
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.5f, 0.8f);
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2f, 1.2f);
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12558_, SoundSource.BLOCKS, 0.6f, 1.5f);

        // The fourth distinct offer is what moves the ritual to AWAITING_SACRIFICE.
        int count = offeredCatalysts.size();
        // Below four, only the offerer gets a progress line, e.g. 2 of 4. At four, every player in
        // the level is told, not just those in the 36-block range that broadcastMessage uses.
        if (count < 4) {
            player.m_5661_(Component.m_237110_("message.solderix.altar_offering_accepted", new Object[] { catName, Integer.valueOf(count), Integer.valueOf(4) }), true);
        } else {
            ritualPhase = RitualPhase.AWAITING_SACRIFICE;
            serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.5f, 0.9f);
            serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12554_, SoundSource.BLOCKS, 1.0f, 0.7f);
            for (ServerPlayer sp : serverLevel.m_6907_()) {
                sp.m_5661_(Component.m_237115_("message.solderix.altar_need_sacrifice"), false);
            }
        }

        // Pushes the new catalyst set and phase to clients, which drive the orbit and pulse
        // particles from them.
        sync();
        return true;
    }

    // ═══════════════════════════════════════════════════════════════
    //  SACRIFICE
    // ═══════════════════════════════════════════════════════════════

    /**
     * Called when an entity is sacrificed at the altar. If we're awaiting
     * a sacrifice, begin wave 1.
     */
    public void onEntitySacrificed(ServerLevel serverLevel, LivingEntity victim) {
        // Sacrifices at any other time are ignored, including during waves.
        if (ritualPhase != RitualPhase.AWAITING_SACRIFICE) return;
        // Safety: only proceed if the altar still has a valid mask
        if (displayedItem.m_41619_()) return;
        // Any other item, or a Dead Mask already carrying the Awakened boolean, leaves the altar
        // waiting.
        if (!displayedItem.m_150930_(ModItems.DEAD_MASK.get())) return; // Only Dead Mask is a valid ritual base
        // Safety: don't re-awaken
        if (displayedItem.m_41782_() && displayedItem.m_41783_().m_128471_("Awakened")) return;

        // Begin wave 1 directly
        ritualPhase = RitualPhase.WAVE_ACTIVE;
        // Starting at 1 here lets the WAVE_DELAY path take it to 2 and then 3.
        currentWave = 1;

        // Sacrifice sound + particles
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12563_, SoundSource.BLOCKS, 1.5f, 1.0f);
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12090_, SoundSource.BLOCKS, 1.5f, 0.8f);

        // Forty server-sent bursts at random points in a box 1.5 wide and 1.5 tall, starting one
        // block above the table.
        for (int i = 0; i < 40; i++) {
            double px = this.f_58858_.m_123341_() + 0.5 + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5;
            double py = this.f_58858_.m_123342_() + 1.0 + serverLevel.f_46441_.m_188500_() * 1.5;
            double pz = this.f_58858_.m_123343_() + 0.5 + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5;
            serverLevel.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0.1, 0, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.05);
        }

        for (ServerPlayer sp : serverLevel.m_6907_()) {
            sp.m_5661_(Component.m_237115_("message.solderix.altar_sacrifice_accepted"), false);
        }

        // Spawning happens after the phase change, so the next tick's WAVE_ACTIVE branch tracks
        // these mobs.
        spawnWave(serverLevel, 1);
        sync();
    }

    // ═══════════════════════════════════════════════════════════════
    //  WAVE SPAWNING
    // ═══════════════════════════════════════════════════════════════

    private void spawnWave(ServerLevel serverLevel, int wave) {
        // Clearing the list first keeps totalWaveMobs equal to this wave's spawns only.
        aliveWaveMobUUIDs.clear();
        double cx = this.f_58858_.m_123341_() + 0.5;
        double cy = this.f_58858_.m_123342_() + 0.5;
        double cz = this.f_58858_.m_123343_() + 0.5;

        // Each wave asks for 9 mobs: 4+3+2 in waves 1 and 2, and 1+4+2+2 in wave 3.
        if (wave == 1) {
            spawnWaveMobs(serverLevel, EntityType.f_20497_, 4, cx, cy, cz, 6.0, m -> {
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
            });
            spawnWaveMobs(serverLevel, EntityType.f_20531_, 3, cx, cy, cz, 7.0, m -> {
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42430_));
                m.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 99999, 0));
            });
            spawnWaveMobs(serverLevel, EntityType.f_20524_, 2, cx, cy, cz, 8.0, m -> {
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            });
        } else if (wave == 2) {
            // Wave 2: knights + phantoms
            spawnWaveMobs(serverLevel, EntityType.f_20501_, 4, cx, cy, cz, 6.0, m -> {
                m.m_6593_(Component.m_237115_("entity.solderix.altar_knight"));
                m.m_20340_(true);
                m.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
                m.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_41951_));
                m.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 99999, 0));
            });
            spawnWaveMobs(serverLevel, EntityType.f_20497_, 3, cx, cy, cz, 7.0, m -> {
                ItemStack fireSword = new ItemStack(Items.f_42383_);
                m.m_8061_(EquipmentSlot.MAINHAND, fireSword);
                m.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 99999, 0));
            });
            // Spawned 4 blocks above the table's centre height rather than level with it.
            spawnWaveMobs(serverLevel, EntityType.f_20509_, 2, cx, cy + 4.0, cz, 6.0, m -> {
                m.m_6593_(Component.m_237115_("entity.solderix.altar_phantom"));
                m.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 99999, 0));
            });
        } else if (wave == 3) {
            // Wave 3: BOSS — Lich + escorts
            spawnWaveMobs(serverLevel, EntityType.f_20497_, 1, cx, cy, cz, 5.0, m -> {
                // The single named mob gets a full armour set, a main-hand weapon and four long
                // effects, two of them at amplifier 1.
                m.m_6593_(Component.m_237115_("entity.solderix.altar_lich"));
                m.m_20340_(true);
                m.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
                m.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
                m.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
                m.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_)); // Netherite sword
                m.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 99999, 1));
                m.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 99999, 1));
                m.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 99999, 1));
                m.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 99999, 0));
            });
            spawnWaveMobs(serverLevel, EntityType.f_20497_, 4, cx, cy, cz, 7.0, m -> {
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
            });
            spawnWaveMobs(serverLevel, EntityType.f_20509_, 2, cx, cy + 5.0, cz, 7.0, m -> {
                m.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 99999, 0));
            });
            spawnWaveMobs(serverLevel, EntityType.f_20501_, 2, cx, cy, cz, 6.0, m -> {
                m.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
            });
        }

        // Taken from the list rather than the requested counts, since spawnWaveMobs skips any
        // creation that returns null.
        totalWaveMobs = aliveWaveMobUUIDs.size();
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12355_.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
        broadcastMessage(serverLevel, Component.m_237110_("message.solderix.altar_wave_started", new Object[] { Integer.valueOf(wave), Integer.valueOf(totalWaveMobs) }));
    }

    private <T extends LivingEntity> void spawnWaveMobs(ServerLevel serverLevel, EntityType<T> type,
            int count, double cx, double cy, double cz, double radius, Consumer<T> customizer) {
        for (int i = 0; i < count; i++) {
            // Picks a random angle and jitters the ring radius by up to 1 either way, so radius 6
            // places a mob 5 to 7 blocks from the centre.
            double angle = serverLevel.f_46441_.m_188500_() * Math.PI * 2.0;
            double r = radius + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
            double px = cx + Math.cos(angle) * r;
            double pz = cz + Math.sin(angle) * r;
            // Every mob spawns at the given height; no ground search is done.
            double py = cy;
            BlockPos.m_274561_(px, py, pz);

            // Direct entity creation (no natural spawn placement restrictions)
            T mob = type.m_20615_(serverLevel);
            // Null creations are skipped, so fewer than count mobs can appear.
            if (mob == null) continue;
            mob.m_7678_(px, py, pz, serverLevel.f_46441_.m_188501_() * 360f, 0);
            // The customizer runs before the mob is added to the level, so names, equipment and
            // effects are present from its first tick.
            customizer.accept(mob);
            // Summon particles
            serverLevel.m_8767_(ParticleTypes.f_123745_, px, py + 0.5, pz, 15, 0.3, 0.5, 0.3, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_235898_, px, py + 0.5, pz, 10, 0.2, 0.3, 0.2, 0.02);
            serverLevel.m_7967_(mob);
            // The UUID is recorded so tickServerRitual can look the mob up on later ticks.
            aliveWaveMobUUIDs.add(mob.m_20148_());
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  COMPLETE / CANCEL
    // ═══════════════════════════════════════════════════════════════

    private void completeRitual(ServerLevel serverLevel) {
        // Mark as completed
        ritualPhase = RitualPhase.COMPLETED;
        // Clearing the catalysts means a new ritual needs all four again.
        offeredCatalysts.clear();
        aliveWaveMobUUIDs.clear();
        if (bossBar != null) {
            bossBar.m_7706_();
            bossBar = null;
        }

        // Stamp the mask as Awakened
        if (displayedItem.m_150930_(ModItems.DEAD_MASK.get())) {
            // m_41784_ creates the tag if it is missing, then sets the Awakened flag that
            // onEntitySacrificed checks, so this mask cannot start another ritual.
            displayedItem.m_41784_().m_128379_("Awakened", true);
        } else {
            // Fallback: create a fresh Dead Mask item
            ItemStack awakened = new ItemStack(ModItems.DEAD_MASK.get());
            // If the displayed item is not a Dead Mask, it is replaced by a new one carrying the
            // flag.
            awakened.m_41784_().m_128379_("Awakened", true);
            displayedItem = awakened;
        }

        // Epic sounds
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12513_, SoundSource.BLOCKS, 1.8f, 1.0f);
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12496_, SoundSource.BLOCKS, 1.5f, 1.0f);
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12556_, SoundSource.BLOCKS, 1.2f, 1.2f);
        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_11860_, SoundSource.BLOCKS, 1.5f, 0.9f);

        // Massive particle burst
        for (int i = 0; i < 80; i++) {
            // Eighty random points in a column 1.5 wide and 3 tall, starting 0.8 above the block.
            double px = this.f_58858_.m_123341_() + 0.5 + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5;
            double py = this.f_58858_.m_123342_() + 0.8 + serverLevel.f_46441_.m_188500_() * 3.0;
            double pz = this.f_58858_.m_123343_() + 0.5 + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5;
            serverLevel.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0.15, 0, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123767_, px, py, pz, 1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3, 0.2, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3, 0.1);
        }

        for (ServerPlayer sp : serverLevel.m_6907_()) {
            sp.m_5661_(Component.m_237115_("message.solderix.altar_awakened"), false);
        }

        // Set back to IDLE before sync, so the next tick sees an idle altar holding an awakened
        // mask.
        ritualPhase = RitualPhase.IDLE;
        sync();
    }

    /**
     * Public so callers can stop a ritual with their own message. It resets the phase, catalysts
     * and tracked mob list and removes the boss bar, but spawned mobs stay in the world and
     * currentWave is unchanged.
     */
    public void cancelRitual(ServerLevel serverLevel, Component reason) {
        ritualPhase = RitualPhase.IDLE;
        offeredCatalysts.clear();
        aliveWaveMobUUIDs.clear();
        if (bossBar != null) {
            bossBar.m_7706_();
            bossBar = null;
        }

        serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_12557_, SoundSource.BLOCKS, 1.2f, 0.6f);
        // Only players within the 36-block range receive the reason.
        broadcastMessage(serverLevel, reason);
        sync();
    }

    // ═══════════════════════════════════════════════════════════════
    //  HELPERS
    // ═══════════════════════════════════════════════════════════════

    private void broadcastMessage(ServerLevel serverLevel, Component text) {
        // Uses the same 36-block box as the boss bar, so the players who see the bar also get
        // these messages.
        AABB area = new AABB(this.f_58858_).m_82400_(36.0);
        for (ServerPlayer player : serverLevel.m_45976_(ServerPlayer.class, area)) {
            player.m_5661_(text, false);
        }
    }

    private void sync() {
        // Marks the entity changed so the new state is written on the next save.
        this.m_6596_();
        if (this.f_58857_ != null) {
            BlockState state = this.m_58900_();
            // Both calls pass the same state as old and new, so the block itself is unchanged;
            // they serve to have the level send this entity's update packet to watching clients,
            // with flag values 3 and 11.
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
            this.f_58857_.m_7260_(this.f_58858_, state, state, 11);
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  GETTERS / SETTERS
    // ═══════════════════════════════════════════════════════════════

    public Set<String> getOfferedCatalysts() { return Collections.unmodifiableSet(offeredCatalysts); }
    public RitualPhase getRitualPhase() { return ritualPhase; }

    /** Trigger rune animation and sync it to the client. */
    public void triggerRuneAnimation(String runeTexturePath, int ticks) {
        // Storing the total alongside the remaining count lets progress be read as a ratio. With
        // ticks 70 it starts at 70/70 and reaches 35/70 after 35 calls to tick().
        this.activeRuneTexture = runeTexturePath;
        this.runeAnimationTicks = ticks;
        this.maxRuneAnimationTicks = ticks;
        sync();
    }

    public int getRuneAnimationTicks() { return runeAnimationTicks; }
    public int getMaxRuneAnimationTicks() { return maxRuneAnimationTicks; }
    public String getActiveRuneTexture() { return activeRuneTexture; }
    public String getAppliedFirstColor() { return appliedFirstColor; }

    public void setAppliedFirstColor(String color) {
        // A null colour is stored as an empty string.
        this.appliedFirstColor = color != null ? color : "";
        sync();
    }

    public ItemStack getDisplayedItem() { return displayedItem; }

    public void setDisplayedItem(ItemStack item) {
        // Replacing the mask resets the colour, catalysts and phase and removes the boss bar
        // without sending an interruption message. The rune animation and tracked mob list are
        // left as they are.
        this.displayedItem = item;
        this.appliedFirstColor = "";
        // Reset ritual state when mask changes
        this.offeredCatalysts.clear();
        this.ritualPhase = RitualPhase.IDLE;
        if (bossBar != null) {
            bossBar.m_7706_();
            bossBar = null;
        }
        sync();
    }

    public ItemStack removeDisplayedItem() {
        // Returns the m_41777_ result of the old stack, then empties the slot and clears all rune,
        // colour and catalyst state.
        ItemStack item = this.displayedItem.m_41777_();
        this.displayedItem = ItemStack.f_41583_;
        this.runeAnimationTicks = 0;
        this.activeRuneTexture = "";
        this.appliedFirstColor = "";
        this.offeredCatalysts.clear();
        // A running ritual is cancelled with the interruption message only on a server level;
        // elsewhere the phase waits for the next sync.
        if (ritualPhase != RitualPhase.IDLE && f_58857_ instanceof ServerLevel sl) {
            cancelRitual(sl, Component.m_237115_("message.solderix.altar_interrupted_mask"));
        }
        sync();
        return item;
    }

    public void drops() {
        // Nothing drops when the slot is empty or the entity has no level.
        if (!this.displayedItem.m_41619_() && this.f_58857_ != null) {
            // Wrapping the stack in a one-slot container lets Containers drop it at the block
            // position.
            SimpleContainer inventory = new SimpleContainer(this.displayedItem);
            Containers.m_19002_(this.f_58857_, this.f_58858_, inventory);
        }
    }

    @Override
    public void m_7651_() {
        // After the superclass work, the boss bar loses all its players so it does not outlive the
        // table.
        super.m_7651_();
        if (bossBar != null) {
            bossBar.m_7706_();
            bossBar = null;
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  NBT SERIALIZATION
    // ═══════════════════════════════════════════════════════════════

    @Override
    protected void m_183515_(CompoundTag pTag) {
        super.m_183515_(pTag);
        // Every field is written here, so the same tag serves both saving and client sync through
        // m_5995_.
        pTag.m_128365_("DisplayedItem", this.displayedItem.m_41739_(new CompoundTag()));
        pTag.m_128405_("RuneAnimTicks", this.runeAnimationTicks);
        pTag.m_128405_("MaxRuneAnimTicks", this.maxRuneAnimationTicks);
        // Null strings are written as empty strings.
        pTag.m_128359_("ActiveRuneTex", this.activeRuneTexture != null ? this.activeRuneTexture : "");
        pTag.m_128359_("AppliedFirstColor", this.appliedFirstColor != null ? this.appliedFirstColor : "");
        // The phase is stored by enum name, and m_142466_ maps unknown names back to IDLE.
        pTag.m_128359_("RitualPhase", this.ritualPhase.name());
        pTag.m_128405_("CurrentWave", this.currentWave);
        pTag.m_128405_("WaveDelayTimer", this.waveDelayTimer);
        pTag.m_128405_("TotalWaveMobs", this.totalWaveMobs);

        // Catalyst ids and mob UUIDs are both stored as lists of string tags.
        ListTag catList = new ListTag();
        for (String cat : offeredCatalysts) {
            catList.add(StringTag.m_129297_(cat));
        }
        pTag.m_128365_("OfferedCatalysts", catList);

        ListTag mobList = new ListTag();
        for (UUID uuid : aliveWaveMobUUIDs) {
            mobList.add(StringTag.m_129297_(uuid.toString()));
        }
        pTag.m_128365_("AliveWaveMobs", mobList);
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        // A tag without the key leaves the slot empty.
        if (pTag.m_128441_("DisplayedItem")) {
            this.displayedItem = ItemStack.m_41712_(pTag.m_128469_("DisplayedItem"));
        } else {
            this.displayedItem = ItemStack.f_41583_;
        }
        this.runeAnimationTicks = pTag.m_128451_("RuneAnimTicks");
        // A missing key falls back to the field default of 70.
        this.maxRuneAnimationTicks = pTag.m_128441_("MaxRuneAnimTicks") ? pTag.m_128451_("MaxRuneAnimTicks") : 70;
        this.activeRuneTexture = pTag.m_128461_("ActiveRuneTex");
        this.appliedFirstColor = pTag.m_128461_("AppliedFirstColor");

        // Ritual state
        if (pTag.m_128441_("RitualPhase")) {
            // An unrecognised name falls back to IDLE, while a missing key leaves the current
            // phase unchanged.
            try { this.ritualPhase = RitualPhase.valueOf(pTag.m_128461_("RitualPhase")); }
            catch (Exception e) { this.ritualPhase = RitualPhase.IDLE; }
        }
        this.currentWave = pTag.m_128451_("CurrentWave");
        this.waveDelayTimer = pTag.m_128451_("WaveDelayTimer");
        this.totalWaveMobs = pTag.m_128451_("TotalWaveMobs");

        // Collections are cleared first, so the loaded tag replaces the current contents instead
        // of merging with them.
        this.offeredCatalysts.clear();
        // Read only when the key holds a list tag (NBT type 9), taking its string elements (type
        // 8).
        if (pTag.m_128425_("OfferedCatalysts", 9)) {
            ListTag catList = pTag.m_128437_("OfferedCatalysts", 8);
            for (int i = 0; i < catList.size(); i++) {
                this.offeredCatalysts.add(catList.m_128778_(i));
            }
        }

        this.aliveWaveMobUUIDs.clear();
        if (pTag.m_128425_("AliveWaveMobs", 9)) {
            ListTag mobList = pTag.m_128437_("AliveWaveMobs", 8);
            for (int i = 0; i < mobList.size(); i++) {
                // Malformed UUID strings are skipped instead of failing the whole load.
                try { this.aliveWaveMobUUIDs.add(UUID.fromString(mobList.m_128778_(i))); }
                catch (IllegalArgumentException e) { }
            }
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Sends the full saved state, ritual fields included, so a client loading the chunk
        // receives everything at once.
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity and carries the data from m_5995_.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection pConnection, ClientboundBlockEntityDataPacket pkt) {
        // The client applies the received tag through the same loader used for saves; a packet
        // without a tag changes nothing.
        if (pkt.m_131708_() != null) {
            this.m_142466_(pkt.m_131708_());
        }
    }
}
