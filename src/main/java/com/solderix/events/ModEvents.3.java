package com.solderix.events;
import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.SoulTransferActionC2SPacket;
import com.solderix.world.VoidCorridorManager;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    public static boolean isHumanoidEntity(LivingEntity entity) {
        return entity instanceof Zombie
                || entity instanceof AbstractSkeleton
                || entity instanceof Villager
                || entity instanceof AbstractPiglin
                || entity instanceof Witch
                || entity instanceof SpellcasterIllager
                || entity instanceof Pillager
                || entity instanceof Vindicator
                || entity instanceof Evoker
                || entity instanceof EnderMan
                || entity instanceof WoodenDollEntity
                || entity instanceof Player;
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // This is null for damage with no responsible entity. Every use below is guarded by an
        // instanceof check.
        Entity attackerEntity = event.getSource().m_7639_();

        // Every kind of damage is dropped while MistStepTicks is positive. Returning here skips
        // every other handler, including the shield count.
        if (victim instanceof Player misterPlayer && misterPlayer.getPersistentData().m_128451_("MistStepTicks") > 0) {
            event.setCanceled(true);
            if (misterPlayer.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123777_, misterPlayer.m_20185_(), misterPlayer.m_20186_() + 0.5, misterPlayer.m_20189_(), 6, 0.3, 0.3, 0.3, 0.05);
            }
            return;
        }

        // ==========================================
        // === ANTI-ONE SHOT (BEYOND DEATH BLINDAGE SYSTEM) ===
        // ==========================================
        if (victim instanceof Player beyondDeathVictim) {
            // Only runs server-side, so the hit counter is not also changed on the client copy.
            if (beyondDeathVictim.getPersistentData().m_128471_("BeyondDeathActive") && !beyondDeathVictim.m_9236_().m_5776_()) {

                int hits = beyondDeathVictim.getPersistentData().m_128451_("BeyondDeathHitsRemaining");
                // Clamped to at least 1 so the hit counter never shows a total of zero when the
                // key is missing.
                int totalHits = Math.max(1, beyondDeathVictim.getPersistentData().m_128451_("BeyondDeathTotalHits"));

                // With N shield hits, hits 1 to N-1 are cancelled and the Nth gets through.
                // Example: total 3. The first hit leaves 2 and shows "2/3". The second leaves 1
                // and turns the player into a skeleton. The third goes to the else branch and is
                // taken in full.
                if (hits > 1) {
                    event.setCanceled(true); // Assorbe l'impatto

                    hits--;
                    beyondDeathVictim.getPersistentData().m_128405_("BeyondDeathHitsRemaining", hits);

                    // Invulnerabilità temporanea dopo il colpo assorbito
                    beyondDeathVictim.f_19802_ = 20;

                    // --- INNESCO: EVOLVE TO SKELETON (ONE HIT LEFT) ---
                    if (hits == 1) {
                        String transformedId = "minecraft:skeleton";

                        // Syncroniza Capability e Proxy Item
                        beyondDeathVictim.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                            cap.setPossessedMobType(transformedId);
                        });
                        // The mask is read after the mob type is set, so the sync below sends the
                        // worn mask together with the new skeleton id.
                        ItemStack wornMask = beyondDeathVictim.getCapability(PlayerMaskProvider.PLAYER_MASK)
                                .map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_);
                        MorphAttributeManager.applyMorphAttributes(beyondDeathVictim, transformedId);
                        if (beyondDeathVictim instanceof ServerPlayer sp) {
                            SoldeRixNetwork.syncMaskToTracking(sp, wornMask, transformedId);

                            ServerLevel sl = sp.m_284548_();
                            sl.m_5594_(null, beyondDeathVictim.m_20183_(), SoundEvents.f_12423_, SoundSource.PLAYERS, 1.5f, 0.7f);
                            sl.m_5594_(null, beyondDeathVictim.m_20183_(), SoundEvents.f_12381_, SoundSource.PLAYERS, 1.5f, 0.6f);
                            sl.m_5594_(null, beyondDeathVictim.m_20183_(), SoundEvents.f_11708_, SoundSource.PLAYERS, 1.5f, 0.8f);

                            for (int i = 0; i < 30; i++) {
                                double rx = beyondDeathVictim.m_20185_() + (sl.f_46441_.m_188500_() - 0.5D) * 1.0D;
                                double ry = beyondDeathVictim.m_20186_() + 0.5D + sl.f_46441_.m_188500_() * 1.5D;
                                double rz = beyondDeathVictim.m_20189_() + (sl.f_46441_.m_188500_() - 0.5D) * 1.0D;
                                sl.m_8767_(ParticleTypes.f_235898_, rx, ry, rz, 1, 0, 0.05, 0, 0.02);
                                sl.m_8767_(ParticleTypes.f_123754_, rx, ry, rz, 1, 0, 0.1, 0, 0.05);
                            }
                        }

                        beyondDeathVictim.m_5661_(Component.m_237110_("message.solderix.undead_last_hit", "Skeleton"), true);
                    } else {
                        // --- SFX STANDARD UNDEAD HIT ---
                        if (beyondDeathVictim instanceof ServerPlayer sp) {
                            ServerLevel sl = sp.m_284548_();
                            sl.m_5594_(null, beyondDeathVictim.m_20183_(), SoundEvents.f_12608_, SoundSource.PLAYERS, 1.2f, 0.8f);
                            sl.m_5594_(null, beyondDeathVictim.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f);
                            sl.m_8767_(ParticleTypes.f_123798_, beyondDeathVictim.m_20185_(), beyondDeathVictim.m_20186_() + 1.0D, beyondDeathVictim.m_20189_(), 4, 0.2, 0.2, 0.2, 0.05);
                        }
                        beyondDeathVictim.m_5661_(Component.m_237110_("message.solderix.undead_shield_hits", hits, totalHits), true);
                    }
                    // An absorbed hit returns here, so no mask, infusion or puppet logic below
                    // sees it.
                    return;
                } else if (hits <= 1) {
                    // --- TERMINAZIONE: fine dello scudo e avvio del cooldown ---
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathActive");
                    // Removing these keys means the following hit is not absorbed. The current hit
                    // is not cancelled and carries on through the handlers below.
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathHitsRemaining");
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathTotalHits");
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathLevel");
                    beyondDeathVictim.getPersistentData().m_128379_("BeyondDeathSpent", true);
                    // 6000 ticks is five minutes at 20 ticks per second.
                    beyondDeathVictim.getPersistentData().m_128405_("BeyondDeathCooldown", 6000);
                }
            }
        }

        // --- LOGICA DIRETTA DANNI ---
        if (victim instanceof ServerPlayer victimSP && !victimSP.m_9236_().m_5776_()) {
            // The mask logic sees the amount before puppet-link splitting.
            victimSP.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> _lambda$onLivingHurt$20(event, victimSP, cap));
        }

        // --- PUPPET LINK SHARING DAMAGE ---
        if (victim instanceof Player linkVictim && !linkVictim.m_9236_().m_5776_() && event.getAmount() > 0.0f && !event.getSource().m_276093_(DamageTypes.f_268724_) && !linkVictim.getPersistentData().m_128471_("PuppetLinkSplitting")) {
            ItemStack wornMask = linkVictim.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_);
            if (wornMask.m_41619_()) {
                wornMask = linkVictim.m_6844_(EquipmentSlot.HEAD);
            }
            // If the capability holds no mask, the head slot is used instead. Only the puppeteer
            // and ego masks can carry the link.
            if (!wornMask.m_41619_() && (wornMask.m_150930_(ModItems.PUPPETEER_MASK.get()) || wornMask.m_150930_(ModItems.EGO_MASK.get()))) {
                int linkLevel = EnchantmentHelper.m_44843_(ModEnchantments.PUPPET_LINK.get(), wornMask);
                if (linkLevel > 0) {
                    // The player's box is grown 32 blocks in every direction to find puppets to
                    // share damage with.
                    AABB searchBox = linkVictim.m_20191_().m_82400_(32.0D);
                    List<Mob> nearbyPuppets = linkVictim.m_9236_().m_6443_(Mob.class, searchBox, peer -> {
                        if (!peer.m_6084_()) return false;
                        if (!peer.getPersistentData().m_128471_("IsPuppet")) return false;
                        if (!peer.getPersistentData().m_128403_("PuppetMaster")) return false;
                        // Only puppets whose stored master UUID equals this player's share the
                        // damage.
                        return linkVictim.m_20148_().equals(peer.getPersistentData().m_128342_("PuppetMaster"));
                    });
                    if (!nearbyPuppets.isEmpty()) {
                        // The player counts as one participant. Example: 12 damage with 3 puppets
                        // gives 4 participants, and each takes 3.
                        int participants = nearbyPuppets.size() + 1;
                        float originalDamage = event.getAmount();
                        float splitDamage = originalDamage / participants;
                        event.setAmount(splitDamage);
                        // This flag stops a second split if damaging a puppet leads back into this
                        // handler for the same player. The victim guard above skips splitting
                        // while it is set.
                        linkVictim.getPersistentData().m_128379_("PuppetLinkSplitting", true);
                        // The finally block clears the flag even if a puppet's hurt call throws.
                        // Otherwise every later hit on this player would go unshared.
                        try {
                            DamageSource sharedSource = linkVictim.m_269291_().m_269425_();
                            for (Mob peer : nearbyPuppets) {
                                peer.m_6469_(sharedSource, splitDamage);
                            }
                        } finally {
                            linkVictim.getPersistentData().m_128473_("PuppetLinkSplitting");
                        }
                        if (linkVictim.m_9236_() instanceof ServerLevel sl) {
                            double playerChestX = linkVictim.m_20185_();
                            double playerChestY = linkVictim.m_20186_() + 1.0D;
                            double playerChestZ = linkVictim.m_20189_();
                            sl.m_5594_(null, linkVictim.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.2f, 1.4f);
                            sl.m_5594_(null, linkVictim.m_20183_(), SoundEvents.f_12525_, SoundSource.PLAYERS, 1.2f, 1.6f);
                            for (Mob peer : nearbyPuppets) {
                                double peerChestX = peer.m_20185_();
                                double peerChestY = peer.m_20186_() + 0.8D;
                                double peerChestZ = peer.m_20189_();
                                // The distance is floored before doubling, so 4.9 blocks gives 8
                                // steps and 9 particle points. Beams are capped at 12 steps.
                                int steps = Math.min(12, (int) Math.sqrt(linkVictim.m_20280_(peer)) * 2);
                                for (int step = 0; step <= steps; step++) {
                                    // At zero distance steps is 0. Math.max keeps the ratio at 0
                                    // instead of dividing by zero, so one particle is drawn at the
                                    // player's chest.
                                    double ratio = (double) step / Math.max(1, steps);
                                    double beamX = playerChestX + (peerChestX - playerChestX) * ratio;
                                    double beamY = playerChestY + (peerChestY - playerChestY) * ratio;
                                    double beamZ = playerChestZ + (peerChestZ - playerChestZ) * ratio;
                                    sl.m_8767_(ParticleTypes.f_123771_, beamX, beamY, beamZ, 1, 0.02D, 0.02D, 0.02D, 0.01D);
                                    sl.m_8767_(ParticleTypes.f_123789_, beamX, beamY, beamZ, 1, 0.01D, 0.01D, 0.01D, 0.02D);
                                }
                            }
                        }
                    }
                }
            }
        }

        // === VOID TO AWAKENING ===
        if (victim instanceof ServerPlayer voidPlayer) {
            // Both the damage type and the legacy message id are checked, so either form of void
            // damage is caught.
            if (event.getSource().m_276093_(DamageTypes.f_268724_) ||
                    event.getSource().m_19385_().contains("outOfWorld")) {

                ItemStack maskLost = voidPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_);

                if (!maskLost.m_41619_() && maskLost.m_150930_(ModItems.WANDERER_MASK.get())) {
                    // Every void hit is cancelled while the mask is worn. The awakening only
                    // starts if the stack is not already tagged Awakened.
                    event.setCanceled(true); // Immune to fall in void!

                    boolean alreadyAwakened = maskLost.m_41782_() && maskLost.m_41783_().m_128471_("Awakened");
                    if (!alreadyAwakened) {
                        VoidCorridorManager.triggerWandererAwakening(voidPlayer);
                    }
                    return;
                }
            }
        }

        // ==========================================
        // === WEAPON INFUSION ===
        // ==========================================
        if (victim instanceof Player) {
            Player armorWearer = (Player) victim;
            // Each infused piece reads the amount left by the previous piece, so the order of
            // armour pieces decides how adjustments stack.
            for (ItemStack armor : armorWearer.m_6168_()) {
                if (WeaponInfusionHandler.hasInfusion(armor)) {
                    WeaponInfusionHandler.handleArmorHurt(armorWearer, event.getSource(), attackerEntity, armor, event.getAmount(), event::setAmount);
                }
            }
        }

        // This runs after the armour pass, so the weapon works on the amount already changed by
        // the victim's armour.
        if (attackerEntity instanceof Player attacker) {
            if (!attacker.m_21205_().m_41619_()) {
                if (WeaponInfusionHandler.hasInfusion(attacker.m_21205_())) {
                    WeaponInfusionHandler.handleWeaponHit(victim, attacker, attacker.m_21205_(), event.getAmount(), event::setAmount);
                }
            }
            attacker.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> _lambda$onLivingHurt$23(attacker, victim, event, cap));
        }

        // ==========================================
        // === DEFENDER MASK HANDLING ===
        // ==========================================
        if (victim instanceof Player defender && attackerEntity instanceof LivingEntity aggressor && aggressor != defender) {
            defender.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(defCap -> _lambda$onLivingHurt$25(aggressor, defender, defCap));
        }

        // --- DOLL SUMMON PUPPET OFFENSIVE IMMUNITY & DEFENSE ---
        if (attackerEntity instanceof LivingEntity attackerMob && attackerMob.getPersistentData().m_128471_("IsPuppet") && attackerMob.getPersistentData().m_128403_("PuppetMaster")) {
            UUID masterUUID = attackerMob.getPersistentData().m_128342_("PuppetMaster");

            // A puppet hitting its own master is blocked only when the master wears the puppeteer
            // mask. Without that mask the damage goes through.
            if (victim instanceof Player player && player.m_20148_().equals(masterUUID)) {
                boolean hasPuppeteerMask = player.getCapability(PlayerMaskProvider.PLAYER_MASK).map(cap
                        -> cap.getMask().m_150930_(ModItems.PUPPETEER_MASK.get()
                )).orElse(false);

                if (hasPuppeteerMask) {
                    // The Puppeteer mask creates a control barrier, preventing its own puppets from harming it!
                    event.setCanceled(true);
                    if (attackerMob instanceof Mob puppetMob) {
                        puppetMob.m_6710_(null);
                    }
                    return;
                }
            } else if (victim.getPersistentData().m_128471_("IsPuppet")) {
                // Puppets can NEVER hit each other (regardless of owner/master)
                event.setCanceled(true);
                if (attackerMob instanceof Mob puppetMob) {
                    // Clearing the target and stopping the puppet's current path keeps it from
                    // striking the other puppet again straight away.
                    puppetMob.m_6710_(null);
                    puppetMob.m_6703_(null);
                    puppetMob.m_21573_().m_26573_();
                }
                return;
            }
        }

        // ==========================================
        // === SOUL PROJECTED RETALIATION (WOODEN DOLL) ===
        // ==========================================
        if (victim instanceof ServerPlayer dollVictim) {
            if (dollVictim.getPersistentData().m_128471_("IsSoulProjected") && dollVictim.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                // Type 8 reads the list as string entries. Entries of any other type are not
                // returned.
                ListTag upgs = dollVictim.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                boolean hasRetaliation = false;
                for (int i = 0; i < upgs.size(); i++) {
                    if ("retaliation_core".equals(upgs.m_128778_(i))) {
                        hasRetaliation = true;
                        break;
                    }
                }

                // This fires on every hit with positive damage, whatever its source.
                if (hasRetaliation && event.getAmount() > 0) {
                    ServerLevel sl = dollVictim.m_284548_();
                    sl.m_5594_(null, dollVictim.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    sl.m_8767_(ParticleTypes.f_235902_, dollVictim.m_20185_(), dollVictim.m_20186_() + 0.8D, dollVictim.m_20189_(), 1, 0, 0, 0, 0);
                    sl.m_8767_(ParticleTypes.f_235898_, dollVictim.m_20185_(), dollVictim.m_20186_() + 0.8D, dollVictim.m_20189_(), 25, 0.5, 0.5, 0.5, 0.08);

                    AABB blastArea = dollVictim.m_20191_().m_82400_(6.0D);
                    List<LivingEntity> enemies = sl.m_6443_(LivingEntity.class, blastArea, e ->
                            e != dollVictim && (e instanceof Monster || (event.getSource().m_7639_() != null && e.equals(event.getSource().m_7639_()))));

                    for (LivingEntity enemy : enemies) {
                        // Allies of the projected player are spared even when they match the
                        // filter above.
                        if (enemy != dollVictim && !enemy.m_7307_(dollVictim)) {
                            double dx = enemy.m_20185_() - dollVictim.m_20185_();
                            double dz = enemy.m_20189_() - dollVictim.m_20189_();
                            // The horizontal distance is floored at 0.1 so an enemy at the same X
                            // and Z does not cause a division by zero.
                            double dist = Math.max(0.1D, Math.sqrt(dx * dx + dz * dz));

                            // The offset is negated because vanilla knockback pushes against the
                            // given direction. This moves enemies away from the player.
                            enemy.m_147240_(1.5D, -(dx) / dist, -(dz) / dist);
                            // The 6 damage goes through each enemy's own hurt handling, so this
                            // handler can run again for those targets.
                            enemy.m_6469_(dollVictim.m_269291_().m_269425_(), 6.0f);
                        }
                    }
                }
            }
        }

        // --- UNIVERSAL LIFE DOLL PROJECTION BLINDAGE ---
        if (victim instanceof Player projVictim) {
            // The Forge hurt amount is taken before armour, so a hit counts as fatal by its raw
            // value against current health.
            if (projVictim.getPersistentData().m_128471_("IsSoulProjected") && event.getAmount() >= projVictim.m_21223_()) {
                event.setCanceled(true);
                projVictim.m_21153_(4.0f); // Reset HP body to two hearts

                if (projVictim instanceof ServerPlayer sp) {
                    // Drop ALL inventory items on the ground
                    projVictim.m_150109_().m_36071_();

                    SoulTransferActionC2SPacket.returnSoulToOriginalBody(sp);
                    sp.m_5661_(Component.m_237115_("message.solderix.puppet_destroyed_return"), true);
                }
                return;
            }
            projVictim.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> _lambda$onLivingHurt$27(event, projVictim, cap));
        }

        // --- NOTIFY OWNER WHEN DORMANT BODY IS ATTACKED ---
        if (victim.getPersistentData().m_128471_("IsDormantPlayerBody") && victim.getPersistentData().m_128403_("OriginalPlayerUUID")) {
            UUID originalUUID = victim.getPersistentData().m_128342_("OriginalPlayerUUID");
            // The server reference is null on the client side, so the owner is only notified on
            // the server.
            if (originalUUID != null && victim.m_20194_() != null) {
                ServerPlayer realPlayer = victim.m_20194_().m_6846_().m_11259_(originalUUID);
                // An owner who is offline is not in the player list, so no message is sent.
                if (realPlayer != null) {
                    realPlayer.m_5661_(Component.m_237115_("message.solderix.body_under_attack"), true);
                }
            }
        }
    }

}
