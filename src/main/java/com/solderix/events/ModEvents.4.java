package com.solderix.events;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.block.entity.TotemBlockEntity;
import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.solderix.item.custom.VoodooDollItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.ritual.SoulSandAltarValidator;
import com.solderix.world.InnerSelfArenaManager;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge-bus subscriber that puts every death-time mask, puppet, soul and ritual effect into one
 * LivingDeathEvent handler, so the order of the sections below decides which effect wins.
 */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();

        // Dying inside the Inner Self trial sends the player back out of the arena
        if (dead instanceof ServerPlayer serverPlayer
                && serverPlayer.getPersistentData().m_128471_("InInnerSelfTrial")) {
            // This runs before any protection below, so a player who dies in the trial is sent out
            // of the arena even if a later section cancels the death.
            InnerSelfArenaManager.returnFromArena(serverPlayer, false);
        }

        // Ego Mask Totem of Soul Preservation
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            // The totem is checked first among the death protections. When it fires, the early
            // return skips all later sections, including the mask-based revivals.
            if (TotemBlockEntity.isInsideTotemAura(player.m_9236_(), player.m_20183_(), ModItems.EGO_MASK.get())) {
                final String totemKey = "EgoTotemSaveTime";
                long lastTime = player.getPersistentData().m_128454_(totemKey);
                long currentTime = player.m_9236_().m_46467_();
                // The totem works at most once per 1200 game ticks (60 seconds) per player. With
                // no saved time the stored value reads as 0, so the first save needs a game time
                // of at least 1200.
                if (currentTime - lastTime >= 1200) {
                    // The time is stored before the death is cancelled, so the cooldown holds even
                    // if something later in this branch fails.
                    player.getPersistentData().m_128356_(totemKey, currentTime);
                    // Cancel the death event
                    event.setCanceled(true);
                    player.m_21153_(6.0f);
                    player.m_20095_();
                    player.m_21219_();
                    // These 100-tick effects last 5 seconds at amplifier 1. The 800-tick effect
                    // below lasts 40 seconds at amplifier 0.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0, false, false, true));
                    // Visual & Audio feedback
                    if (player instanceof ServerPlayer sp) {
                        ServerLevel sl = sp.m_284548_();
                        sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        for (int i = 0; i < 35; i++) {
                            // Each offset is (r - 0.5) * 1.2, which spreads particles up to ±0.6
                            // blocks on X and Z. Height is 0.5 to 2.0 blocks above the feet.
                            double px = sp.m_20185_() + (sp.m_217043_().m_188500_() - 0.5D) * 1.2D;
                            double py = sp.m_20186_() + 0.5D + sp.m_217043_().m_188500_() * 1.5D;
                            double pz = sp.m_20189_() + (sp.m_217043_().m_188500_() - 0.5D) * 1.2D;
                            sl.m_8767_(ParticleTypes.f_123767_, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.35D);
                            sl.m_8767_(ParticleTypes.f_123746_, px, py, pz, 1, 0.0D, 0.05D, 0.0D, 0.02D);
                        }
                        sp.m_5661_(Component.m_237115_("message.solderix.ego_totem_soul_saved"), true);
                    }
                    // Returning here skips every later section, including kill credit and the mask
                    // reactions, for this cancelled death.
                    return; // Soul preserved!
                }
            }
        }

        // ── Dormant Player Body death check ──────────────────────────────────
        if (dead.getPersistentData().m_128471_("IsDormantPlayerBody") && dead.getPersistentData().m_128403_("OriginalPlayerUUID")) {
            UUID origUuid = dead.getPersistentData().m_128342_("OriginalPlayerUUID");
            if (origUuid != null && dead.m_20194_() != null) {
                ServerPlayer origPlayer = dead.m_20194_().m_6846_().m_11259_(origUuid);
                // Only acts while the owner is online on this server and still flagged as
                // projected. Otherwise the body just dies.
                if (origPlayer != null && origPlayer.getPersistentData().m_128471_("IsSoulProjected")) {
                    // 1. Drop their inventory from the body first
                    if (origPlayer.getPersistentData().m_128441_("SoulSavedPlayerInv")) {
                        ListTag savedInv = origPlayer.getPersistentData().m_128437_("SoulSavedPlayerInv", 10);
                        for (int i = 0; i < savedInv.size(); i++) {
                            CompoundTag itemTag = savedInv.m_128728_(i);
                            ItemStack s = ItemStack.m_41712_(itemTag);
                            if (!s.m_41619_()) {
                                dead.m_19983_(s);
                            }
                        }
                        // The key is removed right after the drop, so the same saved inventory
                        // cannot be dropped a second time.
                        origPlayer.getPersistentData().m_128473_("SoulSavedPlayerInv");
                    }
                    // 2. Force the soul back and kill the player
                    origPlayer.getPersistentData().m_128379_("IsSoulProjected", false);
                    origPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK)
                            .ifPresent(cap -> _lambda$onLivingDeath$28(origPlayer, cap));
                    // 10000 damage is meant to kill outright whatever health or armor the player
                    // has.
                    origPlayer.m_6469_(dead.m_9236_().m_269111_().m_287172_(), 10000.0F);
                    origPlayer.m_5661_(Component.m_237115_("message.solderix.body_destroyed"), false);
                }
            }
        }

        // ── Soul-projected player died: remove their dormant body clone ──────────────
        if (dead instanceof Player player && player.getPersistentData().m_128471_("IsSoulProjected")) {
            if (player instanceof ServerPlayer sp) {
                // The flag is cleared first so that no later death handling treats this player as
                // projected.
                player.getPersistentData().m_128379_("IsSoulProjected", false);
                String dim = player.getPersistentData().m_128461_("SoulOrigDim");
                double ox = player.getPersistentData().m_128459_("SoulOrigX");
                double oy = player.getPersistentData().m_128459_("SoulOrigY");
                double oz = player.getPersistentData().m_128459_("SoulOrigZ");

                // An empty saved dimension falls back to the overworld, so a missing key still
                // resolves to a level.
                ResourceLocation dimLoc = new ResourceLocation(dim.isEmpty() ? "minecraft:overworld" : dim);
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                ServerLevel targetLevel = sp.m_20194_().m_129880_(dimKey);
                if (targetLevel != null) {
                    // The search box is 64 blocks on each side, centred on the saved origin. A
                    // body that has moved more than 32 blocks on any axis is not found.
                    List<WoodenDollEntity> clones = targetLevel.m_45976_(WoodenDollEntity.class, new AABB(ox-32, oy-32, oz-32, ox+32, oy+32, oz+32));
                    for (WoodenDollEntity c : clones) {
                        if (c.getPersistentData().m_128471_("IsDormantPlayerBody") && c.getPersistentData().m_128403_("OriginalPlayerUUID")) {
                            // A match needs both the dormant flag and a matching owner UUID. Other
                            // players' bodies in range are left alone.
                            if (player.m_20148_().equals(c.getPersistentData().m_128342_("OriginalPlayerUUID"))) {
                                if (player.getPersistentData().m_128441_("SoulSavedPlayerInv")) {
                                    ListTag savedInv = player.getPersistentData().m_128437_("SoulSavedPlayerInv", 10);
                                    for (int i = 0; i < savedInv.size(); i++) {
                                        CompoundTag tag = savedInv.m_128728_(i);
                                        ItemStack st = ItemStack.m_41712_(tag);
                                        if (!st.m_41619_()) c.m_19983_(st);
                                    }
                                }
                                c.m_146870_();
                            }
                        }
                    }
                }
                // The saved inventory is removed whether or not a matching body was found or the
                // target level was loaded.
                player.getPersistentData().m_128473_("SoulSavedPlayerInv");

                player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(cap -> _lambda$onLivingDeath$29(player, sp, cap));
            }
        }

        // ── Wooden doll / ArmorStand destroyed — notify bound voodoo dolls ──
        if (dead instanceof WoodenDollEntity || dead instanceof ArmorStand) {
            // Dormant player bodies are handled above
            if (!dead.getPersistentData().m_128471_("IsDormantPlayerBody") && dead.m_20194_() != null) {
                VoodooDollItem.onBoundEntityDestroyed(dead.m_20194_(), dead.m_20148_());
            }
        }

        // ── Puppeteer: subjugate killer if Infection enchantment ─────────────
        if (!dead.m_9236_().m_5776_() && !(dead instanceof Player)) {
            Entity killer = event.getSource().m_7639_();
            if (killer instanceof Mob kpuppet
                    && kpuppet.getPersistentData().m_128471_("IsPuppet")
                    && kpuppet.getPersistentData().m_128403_("PuppetMaster")) {

                UUID masterUuid = kpuppet.getPersistentData().m_128342_("PuppetMaster");
                // The master must be a player in this same level. If they are elsewhere or
                // offline, no subjugation happens.
                Player master = dead.m_9236_().m_46003_(masterUuid);
                if (master != null) {
                    LazyOptional<PlayerMaskCapability> capOpt = master.getCapability(PlayerMaskProvider.PLAYER_MASK);
                    if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
                        ItemStack puppeteerMask = capOpt.resolve().get().getMask();
                        boolean hasInfection = EnchantmentHelper.m_44843_(ModEnchantments.INFECTION.get(), puppeteerMask) > 0;
                        if (hasInfection) {
                            ServerLevel serverLevel = (ServerLevel) dead.m_9236_();
                            // Count existing puppets bound to this master
                            int puppetCount = 0;
                            // This counts only living puppets in this level that belong to this
                            // master. Together with the check below it caps a master at 6 puppets.
                            for (Entity entity : serverLevel.m_8583_()) {
                                if (entity instanceof Mob m
                                        && m.m_6084_() && m.getPersistentData().m_128471_("IsPuppet")
                                        && m.getPersistentData().m_128403_("PuppetMaster")
                                        && master.m_20148_().equals(m.getPersistentData().m_128342_("PuppetMaster"))) puppetCount++;
                            }
                            // Check if master actually has an unsealed puppet mask
                            int maskSlot = -1;
                            for (int i = 0; i < master.m_150109_().m_6643_(); i++) {
                                ItemStack st = master.m_150109_().m_8020_(i);
                                // Only an unsealed puppet mask can be used: one with no tag, or a
                                // tag without SealedMobData. The first such slot is taken.
                                if (st.m_150930_(ModItems.PUPPET_MASK.get()) && (!st.m_41782_() || !st.m_41783_().m_128441_("SealedMobData"))) { maskSlot = i; break; }
                            }
                            if (puppetCount < 6 && maskSlot != -1) {
                                // One mask is used up per subjugation, so the number of
                                // conversions is limited by the masks carried.
                                master.m_150109_().m_8020_(maskSlot).m_41774_(1);
                                // The death is cancelled and the mob is revived in place. Its
                                // identity is kept and it becomes a puppet.
                                event.setCanceled(true);
                                dead.m_21153_(dead.m_21233_());
                                dead.m_20095_();
                                dead.m_21219_();
                                // Subjugate
                                dead.getPersistentData().m_128362_("PuppetMaster", master.m_20148_());
                                dead.getPersistentData().m_128379_("IsPuppet", true);
                                dead.getPersistentData().m_128359_("PuppetMasterName", master.m_6302_());
                                // New puppets start in mode 0. In the reset section below, mode 0
                                // follows the master.
                                dead.getPersistentData().m_128405_("PuppetMode", 0);
                                if (dead instanceof Mob m) {
                                    m.m_6710_(null); m.m_6703_(null);
                                    m.m_21573_().m_26573_(); m.m_21530_();
                                    m.m_8061_(EquipmentSlot.HEAD,
                                        new ItemStack(ModItems.PUPPET_MASK.get()));
                                    // A drop chance of 0 keeps the given puppet mask from dropping
                                    // when this mob dies later.
                                    m.m_21409_(EquipmentSlot.HEAD, 0f);
                                }
                                // Other puppets within 64 blocks that were attacking this mob are
                                // stopped, because it is now on their side.
                                for (Mob m : serverLevel.m_6443_(
                                        Mob.class, dead.m_20191_().m_82400_(64),
                                        e -> e.getPersistentData().m_128471_("IsPuppet"))) {
                                    if (m.m_5448_() == dead) { m.m_6710_(null); m.m_6703_(null); m.m_21573_().m_26573_(); }
                                }
                                serverLevel.m_5594_(null, dead.m_20183_(),
                                    SoundEvents.f_12644_,
                                    SoundSource.PLAYERS, 1.5f, 1.0f);
                                for (int i = 0; i < 30; i++) {
                                    double px = dead.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                                    double py = dead.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
                                    double pz = dead.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                                    serverLevel.m_8767_(ParticleTypes.f_123771_, px, py, pz, 1, 0, 0.1, 0, 0.05);
                                }
                                master.m_5661_(
                                    Component.m_237115_("message.solderix.infection_subjugated"), true);
                                // Returning here skips the death explosion, kill credit, sacrifice
                                // and drop sections, because the mob did not die.
                                return;
                            }
                        }
                    }
                }
            }
        }

        // ── Puppeteer Death Explosion enchantment check ───────────────────
        if (!dead.m_9236_().m_5776_() && dead.getPersistentData().m_128471_("IsPuppet") && dead.getPersistentData().m_128403_("PuppetMaster")) {
            UUID masterUuid = dead.getPersistentData().m_128342_("PuppetMaster");
            Player master = dead.m_9236_().m_46003_(masterUuid);
            if (master != null) {
                LazyOptional<PlayerMaskCapability> capOpt = master.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
                    boolean hasExplosion = EnchantmentHelper.m_44843_(ModEnchantments.DEATH_EXPLOSION.get(), capOpt.resolve().get().getMask()) > 0;
                    if (hasExplosion) {
                        ServerLevel serverLevel = (ServerLevel) dead.m_9236_();
                        // Detonation VFX and audio
                        serverLevel.m_5594_(null, dead.m_20183_(), SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0f, (1.0f + (serverLevel.f_46441_.m_188501_() - serverLevel.f_46441_.m_188501_()) * 0.2f) * 0.7f);
                        serverLevel.m_8767_(ParticleTypes.f_123812_, dead.m_20185_(), dead.m_20186_() + 0.5, dead.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
                        // 18 damage to everything within 5 blocks, except the master and puppets
                        AABB blastArea = dead.m_20191_().m_82400_(5.0);
                        List<LivingEntity> victims = serverLevel.m_45976_(LivingEntity.class, blastArea);
                        for (LivingEntity victim : victims) {
                            // The dying puppet is itself tagged IsPuppet, so it is never hit by
                            // its own blast. Neither are the master or any other puppet.
                            if (!victim.m_20148_().equals(masterUuid) && !victim.getPersistentData().m_128471_("IsPuppet")) {
                                victim.m_6469_(serverLevel.m_269111_().m_269425_(), 18.0f);
                            }
                        }
                    }
                }
            }
        }

        // ── Reset puppets if their target is destroyed/killed ────────
        if (!dead.m_9236_().m_5776_()) {
            // Any puppet within 48 blocks loses a target that is this entity or that is no longer
            // alive, so it does not keep chasing a dead mob.
            AABB area = dead.m_20191_().m_82400_(48.0);
            List<Mob> puppets = dead.m_9236_().m_6443_(Mob.class, area, e -> e.getPersistentData().m_128471_("IsPuppet"));
            for (Mob puppet : puppets) {
                if (puppet.m_5448_() == dead || (puppet.m_5448_() != null && !puppet.m_5448_().m_6084_())) {
                    puppet.m_6710_(null);
                    puppet.m_6703_(null);
                    puppet.m_21573_().m_26573_();
                    int mode = puppet.getPersistentData().m_128451_("PuppetMode");
                    // Resume the puppet's mode if the master is present and wears the puppeteer mask
                    if (puppet.getPersistentData().m_128403_("PuppetMaster")) {
                        UUID masterUuid = puppet.getPersistentData().m_128342_("PuppetMaster");
                        Player master = dead.m_9236_().m_46003_(masterUuid);
                        if (master != null) {
                            LazyOptional<PlayerMaskCapability> capOpt = master.getCapability(PlayerMaskProvider.PLAYER_MASK);
                            boolean wearsPuppeteerMask = capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get());
                            if (wearsPuppeteerMask) {
                                // Mode 0 resumes following the master at speed 1.25. Mode 2 walks
                                // back to the patrol home. Any other mode is left idle.
                                if (mode == 0) {
                                    puppet.m_21573_().m_5624_(master, 1.25);
                                } else if (mode == 2) {
                                    long patrolVal = puppet.getPersistentData().m_128454_("PatrolHome");
                                    // A stored value of 0 counts as no home, and the puppet's
                                    // current position is used instead.
                                    BlockPos home = patrolVal != 0 ? BlockPos.m_122022_(patrolVal) : puppet.m_20183_();
                                    puppet.m_21573_().m_26519_(home.m_123341_(), home.m_123342_(), home.m_123343_(), 1.15);
                                }
                            }
                        }
                    }
                }
            }
        }

        // ── Let the killing player's mask react to the kill ───────────────────────────
        if (!dead.m_9236_().m_5776_() && !(dead instanceof Player)) {
            Player playerKiller = null;
            if (event.getSource().m_7639_() instanceof Player p) {
                playerKiller = p;
            } else if (dead.m_21188_() instanceof Player p2) {
                playerKiller = p2;
            }
            if (playerKiller instanceof ServerPlayer serverKiller) {
                serverKiller.getCapability(PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(cap -> _lambda$onLivingDeath$32(serverKiller, dead, cap));
            }
        }

        // ── Sacrifice near a mask table awaiting a sacrifice ─────────────────
        if (!dead.m_9236_().m_5776_() && !(dead instanceof Player)) {
            if (dead.m_9236_() instanceof ServerLevel serverLevel) {
                BlockPos deadPos = dead.m_20183_();
                // The scan covers 7 × 5 × 7 positions around the death spot. Only tables waiting
                // for a sacrifice, with the victim inside their altar area, accept it.
                for (int dx = -3; dx <= 3; dx++) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dz = -3; dz <= 3; dz++) {
                            BlockPos checkPos = deadPos.m_7918_(dx, dy, dz);
                            if (serverLevel.m_7702_(checkPos) instanceof MaskTableBlockEntity tableBe) {
                                if (tableBe.getRitualPhase() == MaskTableBlockEntity.RitualPhase.AWAITING_SACRIFICE) {
                                    if (SoulSandAltarValidator.isWithinAltarArea(checkPos, dead.m_20185_(), dead.m_20186_(), dead.m_20189_())) {
                                        tableBe.onEntitySacrificed(serverLevel, dead);
                                        // This break only ends the innermost dz loop. The outer dx
                                        // and dy loops keep scanning.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // ── Guaranteed Soul Heart drop on Warden death ───────────────────────
        if (dead instanceof Warden warden && !warden.m_9236_().m_5776_()) {
            ItemEntity heartDrop = new ItemEntity(warden.m_9236_(), warden.m_20185_(), warden.m_20186_() + 0.5, warden.m_20189_(), new ItemStack(ModItems.SOUL_HEART.get()));
            heartDrop.m_32064_();
            warden.m_9236_().m_7967_(heartDrop);
        }

        // The capability callback gets the event and runs before Spider Escape and Beyond Death.
        // If it cancels the death, those two are skipped.
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> _lambda$onLivingDeath$33(player, event, cap));
        }

        // ── Ego Mask death protection: Spider Escape ─────────────
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            // Find the Ego Mask — check capability first, then worn head slot
            ItemStack egoMask = ItemStack.f_41583_;
            LazyOptional<PlayerMaskCapability> egoCapProt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (egoCapProt.isPresent() && egoCapProt.resolve().get().getMask().m_150930_(ModItems.EGO_MASK.get())) {
                egoMask = egoCapProt.resolve().get().getMask();
            } else if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.EGO_MASK.get())) {
                egoMask = player.m_6844_(EquipmentSlot.HEAD);
            }

            if (!egoMask.m_41619_()) {
                // Determine ownership: must be an owned Ego Mask (soul-bound/awakened)
                boolean isOwnMask = egoMask.m_41782_() && (
                    egoMask.m_41783_().m_128471_("SoulBound") ||
                    egoMask.m_41783_().m_128471_("Awakened")
                );
                int spiderEscapeLvl = EnchantmentHelper.m_44843_(ModEnchantments.SPIDER_ESCAPE.get(), egoMask);
                boolean alreadySpider = player.getPersistentData().m_128471_("SpiderEscapeActive");
                boolean isDyingTimeout = player.getPersistentData().m_128471_("SpiderEscapeDying");

                // Spider Escape cannot fire again while the spider form is active, or while the
                // SpiderEscapeDying flag is set.
                if (isOwnMask && spiderEscapeLvl > 0 && !alreadySpider && !isDyingTimeout) {
                    event.setCanceled(true);

                    // Spider form duration: Level 1 = 20s, Level 2 = 35s, Level 3 = 50s
                    int durationTicks = spiderEscapeLvl == 1 ? 400 : spiderEscapeLvl == 2 ? 700 : 1000;

                    player.m_21153_(6.0f); // Restore 3 hearts
                    player.m_20095_();
                    player.m_21219_();

                    // Mark spider secondary life active
                    player.getPersistentData().m_128379_("SpiderEscapeActive", true);
                    // Timer and Total both start at the full duration. Total keeps the starting
                    // value while Timer counts down.
                    player.getPersistentData().m_128405_("SpiderEscapeTimer", durationTicks);
                    player.getPersistentData().m_128405_("SpiderEscapeTotal", durationTicks);
                    player.getPersistentData().m_128405_("SpiderEscapeLevel", spiderEscapeLvl);

                    // Spider escape cooldown in ticks
                    player.getPersistentData().m_128405_("SpiderEscapeCooldown", 1200);

                    // Morph into the spider form
                    String spiderKey = "solderix:spider_mask";
                    // The morph type is set in the capability before the attributes are applied,
                    // so both use the same spider key.
                    egoCapProt.ifPresent(cap -> cap.setPossessedMobType(spiderKey));
                    MorphAttributeManager.applyMorphAttributes(player, spiderKey);
                    player.m_6210_();

                    if (player instanceof ServerPlayer sp2) {
                        // Tracking clients get the mask and morph key, so other players see the
                        // spider form.
                        SoldeRixNetwork.syncMaskToTracking(sp2, egoMask, spiderKey);
                        ServerLevel sl2 = sp2.m_284548_();
                        sl2.m_5594_(null, player.m_20183_(), SoundEvents.f_12433_, SoundSource.PLAYERS, 1.4f, 0.8f);
                        sl2.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.8f);
                        sl2.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8f, 1.2f);
                        for (int i = 0; i < 40; i++) {
                            double px = player.m_20185_() + (sl2.f_46441_.m_188500_() - 0.5D) * 1.0D;
                            double py = player.m_20186_() + 0.3D + sl2.f_46441_.m_188500_() * 0.8D;
                            double pz = player.m_20189_() + (sl2.f_46441_.m_188500_() - 0.5D) * 1.0D;
                            sl2.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0.0D, 0.05D, 0.0D, 0.03D);
                            sl2.m_8767_(ParticleTypes.f_123759_, px, py, pz, 1, 0.0D, 0.05D, 0.0D, 0.02D);
                        }
                        sp2.m_5661_(Component.m_237115_("message.solderix.spider_escape"), false);
                    }
                }
            }
        }

        // ── Dead Mask (Undead) Perpetual Death ───────────────────────────────
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            ItemStack wornDeadMask = ItemStack.f_41583_;
            LazyOptional<PlayerMaskCapability> capOptBD = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (capOptBD.isPresent() && capOptBD.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) {
                wornDeadMask = capOptBD.resolve().get().getMask();
            } else if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) {
                wornDeadMask = player.m_6844_(EquipmentSlot.HEAD);
            }

            if (!wornDeadMask.m_41619_()) {
                int beyondDeathLvl = EnchantmentHelper.m_44843_(ModEnchantments.BEYOND_DEATH.get(), wornDeadMask);
                int cd = player.getPersistentData().m_128451_("BeyondDeathCooldown");
                boolean alreadyActive = player.getPersistentData().m_128471_("BeyondDeathActive");
                boolean spent = player.getPersistentData().m_128471_("BeyondDeathSpent");

                // Beyond Death needs the enchantment, a finished cooldown, no active undead state,
                // and the spent flag not set.
                if (beyondDeathLvl > 0 && cd <= 0 && !alreadyActive && !spent) {
                    event.setCanceled(true);
                    // The player comes back with 4 health, which is 2 hearts, less than the Ego
                    // revivals give.
                    player.m_21153_(4.0f);
                    player.m_20095_();
                    player.m_21219_();

                    // The hit budget is one more than the level. For example, level 2 gives 3
                    // hits.
                    int totalHits = 1 + beyondDeathLvl;
                    player.getPersistentData().m_128379_("BeyondDeathActive", true);
                    player.getPersistentData().m_128405_("BeyondDeathHitsRemaining", totalHits);
                    player.getPersistentData().m_128405_("BeyondDeathTotalHits", totalHits);
                    player.getPersistentData().m_128405_("BeyondDeathLevel", beyondDeathLvl);

                    String zombieKey = "minecraft:zombie";
                    capOptBD.ifPresent(cap -> cap.setPossessedMobType(zombieKey));
                    MorphAttributeManager.applyMorphAttributes(player, zombieKey);

                    if (player instanceof ServerPlayer sp2) {
                        SoldeRixNetwork.syncMaskToTracking(sp2, wornDeadMask, zombieKey);
                        ServerLevel sl2 = sp2.m_284548_();
                        sl2.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.2f, 0.8f);
                        sl2.m_5594_(null, player.m_20183_(), SoundEvents.f_12644_, SoundSource.PLAYERS, 1.5f, 0.6f);
                        sl2.m_5594_(null, player.m_20183_(), SoundEvents.f_12598_, SoundSource.PLAYERS, 1.2f, 0.5f);
                        for (int i = 0; i < 35; i++) {
                            double px = player.m_20185_() + (sl2.f_46441_.m_188500_() - 0.5D) * 1.0D;
                            double py = player.m_20186_() + 0.5D + sl2.f_46441_.m_188500_() * 1.5D;
                            double pz = player.m_20189_() + (sl2.f_46441_.m_188500_() - 0.5D) * 1.0D;
                            sl2.m_8767_(ParticleTypes.f_123746_, px, py, pz, 1, 0.0D, 0.1D, 0.0D, 0.05D);
                            sl2.m_8767_(ParticleTypes.f_123777_, px, py, pz, 1, 0.0D, 0.05D, 0.0D, 0.02D);
                        }
                    }
                    player.m_5661_(Component.m_237110_("message.solderix.undead_body_hits", totalHits), true);
                } else {
                    // Player is definitely dying. Clear active states!
                    if (!event.isCanceled()) {
                        player.getPersistentData().m_128473_("BeyondDeathActive");
                        player.getPersistentData().m_128473_("BeyondDeathHitsRemaining");
                        player.getPersistentData().m_128473_("BeyondDeathTotalHits");
                        player.getPersistentData().m_128473_("BeyondDeathLevel");
                        player.getPersistentData().m_128473_("BeyondDeathSpent");
                        player.getPersistentData().m_128405_("BeyondDeathCooldown", 6000);
                    }
                }
            }
        }

        // ── Kill handling for the killing player's mask ──────────────────────────
        if (!dead.m_9236_().m_5776_() && !(dead instanceof Player)) {
            // This section uses the same killer resolution as the reaction above but a different
            // callback. Both run for the same kill.
            Player killerPlayer = null;
            if (event.getSource().m_7639_() instanceof Player p) killerPlayer = p;
            else if (dead.m_21188_() instanceof Player p2) killerPlayer = p2;
            if (killerPlayer != null) {
                final Player fKiller = killerPlayer;
                killerPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(cap -> _lambda$onLivingDeath$34(fKiller, dead, cap));
            }
        }

        // ── Masquerade mob drops and Puppeteer boss summoning ─────────────────
        if (dead.getPersistentData().m_128471_("IsMasqueradeMob") && !dead.m_9236_().m_5776_() && dead.m_9236_() instanceof ServerLevel serverLevel) {
            // The powder roll and the rune roll are independent, so a mob can drop both, with a
            // 7.5% chance.
            if (serverLevel.f_46441_.m_188501_() < 0.50f) {
                ItemStack powder;
                // Each of the 8 colours is equally likely, and the stack holds 1 or 2 powders.
                switch (serverLevel.f_46441_.m_188503_(8)) {
                    case 0 -> powder = new ItemStack(ModItems.POWDER_RED.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    case 1 -> powder = new ItemStack(ModItems.POWDER_BLACK.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    case 2 -> powder = new ItemStack(ModItems.POWDER_PURPLE.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    case 3 -> powder = new ItemStack(ModItems.POWDER_CYAN.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    case 4 -> powder = new ItemStack(ModItems.POWDER_YELLOW.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    case 5 -> powder = new ItemStack(ModItems.POWDER_GREEN.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    case 6 -> powder = new ItemStack(ModItems.POWDER_BLUE.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                    default -> powder = new ItemStack(ModItems.POWDER_ORANGE.get(), 1 + serverLevel.f_46441_.m_188503_(2));
                }
                dead.m_19983_(powder);
            }
            if (serverLevel.f_46441_.m_188501_() < 0.15f) {
                ItemStack rune;
                // Nine runes are equally likely, so each has about a 1.7% chance per kill.
                switch (serverLevel.f_46441_.m_188503_(9)) {
                    case 0 -> rune = new ItemStack(ModItems.RUNE_MIST_STEP.get());
                    case 1 -> rune = new ItemStack(ModItems.RUNE_BLOOD_FRENZY.get());
                    case 2 -> rune = new ItemStack(ModItems.RUNE_BEYOND_DEATH.get());
                    case 3 -> rune = new ItemStack(ModItems.RUNE_SOUL_KEEPER.get());
                    case 4 -> rune = new ItemStack(ModItems.RUNE_MASK_THROW.get());
                    case 5 -> rune = new ItemStack(ModItems.RUNE_INFECTION.get());
                    case 6 -> rune = new ItemStack(ModItems.RUNE_DEATH_EXPLOSION.get());
                    case 7 -> rune = new ItemStack(ModItems.RUNE_PUPPET_LINK.get());
                    default -> rune = new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get());
                }
                dead.m_19983_(rune);
            }
            serverLevel.m_5594_(null, dead.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.2f, 0.9f);
            for(int i = 0; i < 20; i++) {
                 serverLevel.m_8767_(ParticleTypes.f_123784_, dead.m_20185_(), dead.m_20186_() + 0.5D, dead.m_20189_(), 1, 0.2D, 0.2D, 0.2D, 0.05D);
            }

            // Masquerade kills only count when a player is the direct attacker. Unlike kill credit
            // above, this has no fallback to the last player who hurt the mob.
            if (event.getSource().m_7639_() instanceof ServerPlayer player) {
                 boolean hasMaskInHand = false;
                 LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                 if (capOpt.isPresent() && !capOpt.resolve().get().getMask().m_41619_()) {
                     hasMaskInHand = true;
                 }
                 // The count goes up if the capability holds any mask, or if the head slot holds a
                 // MaskItem.
                 if (hasMaskInHand || player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof MaskItem) {
                     // The tenth qualifying kill (count reaching 10) tries to summon the boss.
                     int currentKills = player.getPersistentData().m_128451_("MasqueradeKills") + 1;
                     if (currentKills >= 10) {
                         // Check if a Puppeteer is already alive within a 128 block radius
                         AABB checkArea = player.m_20191_().m_82400_(128.0D);
                         // The search area is a box that extends 128 blocks from the player on
                         // each axis, not a sphere. Only living Puppeteers block a new spawn.
                         List<DeadPuppeteerEntity> existingBosses = serverLevel.m_6443_(DeadPuppeteerEntity.class, checkArea, livingEntity -> livingEntity.m_6084_());
                         if (existingBosses.isEmpty()) {
                             // Reset kills
                             player.getPersistentData().m_128405_("MasqueradeKills", 0);

                             // Find spawning position: put it directly in front of the player
                             double spawnDist = 10.0D;
                             // With the player's yaw, X = x - sin(yaw) * 10 and Z = z + cos(yaw) *
                             // 10. For example, yaw 0 gives z + 10 and yaw 90 gives x - 10, which
                             // is 10 blocks in front of the player.
                             double angle = player.m_146908_() * (Math.PI / 180.0D);
                             double spawnX = player.m_20185_() - Math.sin(angle) * spawnDist;
                             double spawnZ = player.m_20189_() + Math.cos(angle) * spawnDist;
                             double spawnY = player.m_20186_();

                             // Ensure it's on the ground (prevent spawning inside the ceiling/floor)
                             BlockPos spawnPos = new BlockPos((int)spawnX, (int)spawnY, (int)spawnZ);
                             // This scans from 4 below to 4 above for a spot with a block
                             // underneath and two free blocks for the body. If none is found, the
                             // player's Y is kept.
                             for (int dy = -4; dy <= 4; dy++) {
                                 BlockPos testPos = spawnPos.m_6630_(dy);
                                 if (!serverLevel.m_46859_(testPos.m_7495_()) && serverLevel.m_46859_(testPos) && serverLevel.m_46859_(testPos.m_7494_())) {
                                     spawnY = testPos.m_123342_();
                                     break;
                                 }
                             }

                             // Spawn the boss!
                             DeadPuppeteerEntity puppeteer = new DeadPuppeteerEntity(ModEntities.DEAD_PUPPETEER.get(), serverLevel);
                             // Only Y is snapped to the block found. X and Z keep their unrounded
                             // values.
                             puppeteer.m_6034_(spawnX, spawnY, spawnZ);
                             // The boss starts out targeting the summoner.
                             puppeteer.m_6710_(player);
                             serverLevel.m_7967_(puppeteer);

                             // Title broadcast to every player in the level
                             for (ServerPlayer p : serverLevel.m_6907_()) {
                                 // The timings are 10 ticks fade-in, 70 ticks stay and 20 ticks
                                 // fade-out, which is 0.5 s, 3.5 s and 1 s.
                                 p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                                 p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("message.solderix.puppeteer_boss_title_full")));
                                 p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("message.solderix.puppeteer_boss_sub_full")));
                                 p.m_6330_(SoundEvents.f_12563_, SoundSource.HOSTILE, 1.2f, 0.6f);
                                 p.m_6330_(SoundEvents.f_215769_, SoundSource.HOSTILE, 1.0f, 0.8f);
                                 p.m_5661_(Component.m_237115_("message.solderix.puppeteer_boss_spawn"), false);
                             }

                             // Ritual burst particles
                             serverLevel.m_8767_(ParticleTypes.f_235902_, spawnX, spawnY + 1.0, spawnZ, 1, 0.0, 0.0, 0.0, 0.0);
                             for (int i = 0; i < 40; i++) {
                                 serverLevel.m_8767_(ParticleTypes.f_235898_, spawnX, spawnY + 1.0, spawnZ, 1, (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5, 0.2D, (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5, 0.05D);
                                 serverLevel.m_8767_(ParticleTypes.f_123789_, spawnX, spawnY + 1.0, spawnZ, 1, (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5, 0.2D, (serverLevel.f_46441_.m_188500_() - 0.5) * 1.5, 0.05D);
                             }
                         } else {
                             // A boss is already alive: hold the count just below the threshold
                             player.getPersistentData().m_128405_("MasqueradeKills", 9);
                         }
                     } else {
                         player.getPersistentData().m_128405_("MasqueradeKills", currentKills);
                         player.m_5661_(Component.m_237110_("message.solderix.masquerade_blood_spilled", currentKills), true);
                     }
                 }
             }
        }
    }

}
