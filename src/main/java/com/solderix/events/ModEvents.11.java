package com.solderix.events;
import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    private static void handlePuppeteerDeath(ServerPlayer serverPlayer, LivingEntity dead, PlayerMaskCapability cap) {
        ItemStack puppeteerMask = cap.getMask();

        // Fall back to the mask worn in the head slot
        if (puppeteerMask.m_41619_() && serverPlayer.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.PUPPETEER_MASK.get())) {
            puppeteerMask = serverPlayer.m_6844_(EquipmentSlot.HEAD);
        }

        if (!puppeteerMask.m_41619_() && puppeteerMask.m_150930_(ModItems.PUPPETEER_MASK.get())) {
            CompoundTag tag = puppeteerMask.m_41784_();
            ServerLevel serverLevel = serverPlayer.m_284548_();

            // Kills count only until the mask awakens. After that, every kill goes to the soul
            // vessel in the else branch, so AwakenKills stops at 10.
            if (!tag.m_128471_("Awakened")) {
                // The count starts from zero on a fresh mask, so the tenth kill reaching this line
                // awakens it.
                int kills = tag.m_128451_("AwakenKills") + 1;
                tag.m_128405_("AwakenKills", kills);

                if (kills >= 10) {
                    // Awakening also sets SoulBound on the same tag, so one threshold unlocks both
                    // flags.
                    tag.m_128379_("Awakened", true);
                    tag.m_128379_("SoulBound", true);
                    serverPlayer.m_5661_(Component.m_237115_("message.solderix.puppeteer_shard_awakened"), false);

                    // Awakening sounds
                    serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.2f, 1.0f);
                    serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                }

                // Sync progress
                SoldeRixNetwork.syncMaskToTracking(serverPlayer, puppeteerMask);

                // Sync inventory/menu
                serverPlayer.f_36096_.m_38946_();
                serverPlayer.f_36095_.m_38946_();
            } else {
                // Awakened: gain soul vessel
                int gain = 10;
                // The boss check comes before the health check, so a boss always gives 50 even
                // though its max health would also pass 50.
                if (dead instanceof WitherBoss || 
                    dead instanceof EnderDragon ||
                    dead instanceof Warden ||
                    dead instanceof ElderGuardian) {
                    gain = 50; // Bosses
                } else if (dead.m_21233_() >= 50.0f) {
                    gain = 25; // Large mobs/elites
                }

                cap.addSoulVessel(gain);
                
                // Sync
                SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());

                // Soul absorption sound & particle effect
                serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 0.8f, 1.3f);
                
                // Spawn particles on the victim
                for (int i = 0; i < 6; i++) {
                    // Each offset is ±0.3 sideways and 0.5 to 1.1 above the victim's feet,
                    // centring the puff on the body.
                    double ox = (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6;
                    double oy = 0.5 + serverLevel.f_46441_.m_188500_() * 0.6;
                    double oz = (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6;
                    serverLevel.m_8767_(ParticleTypes.f_235898_, dead.m_20185_() + ox, dead.m_20186_() + oy, dead.m_20189_() + oz, 1, 0, 0.05, 0, 0.02);
                }
            }
        }
    }

    private static void clearPossession(Player player, ServerPlayer sp, PlayerMaskCapability cap) {
        // The type is cleared before syncing, so the packet carries the same empty type the
        // capability now holds.
        cap.setPossessedMobType("");
        MorphAttributeManager.clearMorphAttributes(player);
        SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask(), "");
    }

    private static void resetOriginalPlayerPossession(ServerPlayer origPlayer, PlayerMaskCapability cap) {
        cap.setPossessedMobType("");
        MorphAttributeManager.clearMorphAttributes(origPlayer);
        SoldeRixNetwork.syncMaskToTracking(origPlayer, cap.getMask(), "");
    }

    private static void applyDollDamageModifiers(LivingHurtEvent event, Player player, PlayerMaskCapability cap) {
        String pType = cap.getPossessedMobType();

        // Wooden Doll: combustible (2x damage from the tagged type, then set on fire)
        if ("solderix:wooden_doll".equals(pType)) {
            if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
                event.setAmount(event.getAmount() * 2.0f);
                player.m_20254_(8); // Burns for 8 seconds
            }
        } 
        // Clay Doll: fragile shell (2.5x or 1.5x damage from certain damage types)
        else if ("solderix:clay_doll".equals(pType)) {
            if (event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
                event.setAmount(event.getAmount() * 2.5f);
                // Crack sound effect
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2f, 0.8f);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.2f, 1.0f);
            } else if (event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
                event.setAmount(event.getAmount() * 1.5f);
            }
        }
    }

    private static void aggroPuppetsOnAttacker(LivingEntity attackerMob, Player player, PlayerMaskCapability cap) {
        // Only a player wearing the puppeteer mask has their puppets pulled in to defend them.
        if (cap.getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
            // An attacker that is one of this player's own puppets is skipped, so puppets never
            // get set on a fellow puppet.
            if (attackerMob.getPersistentData().m_128471_("IsPuppet") && 
                attackerMob.getPersistentData().m_128403_("PuppetMaster") &&
                player.m_20148_().equals(attackerMob.getPersistentData().m_128342_("PuppetMaster"))) {
                // Do not aggro on the player's own puppets
            } else {
                // The search box grows 24 blocks in every direction, so puppets farther away keep
                // their current target.
                AABB puppetBox = player.m_20191_().m_82400_(24.0);
                List<Mob> myPuppets = player.m_9236_().m_6443_(Mob.class, puppetBox, m ->
                    m.getPersistentData().m_128471_("IsPuppet") &&
                    m.getPersistentData().m_128403_("PuppetMaster") &&
                    player.m_20148_().equals(m.getPersistentData().m_128342_("PuppetMaster")));
                for (Mob puppet : myPuppets) {
                    // Puppets in mode 1 are left alone
                    if (puppet.getPersistentData().m_128451_("PuppetMode") != 1) {
                        puppet.m_6710_(attackerMob);
                    }
                }
            }
        }
    }

    private static void handleHurtMaskEffects(Player player, LivingEntity victim, LivingHurtEvent event, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();

        // The tag is checked before SoulBound is read, so the lookup never runs on a stack without
        // a tag. An empty possession type also skips the effect.
        if (mask.m_150930_(ModItems.EGO_MASK.get()) && mask.m_41782_() && mask.m_41783_().m_128471_("SoulBound") && !cap.getPossessedMobType().isEmpty()) {
            MorphAttributeManager.handleAttackEffects(player, victim, cap.getPossessedMobType());
        }

        // Puppeteer Mask: turn all of the player's puppets onto the damaged enemy
        if (mask.m_150930_(ModItems.PUPPETEER_MASK.get()) && victim != player && !victim.getPersistentData().m_128471_("IsPuppet")) {
            AABB puppetBox = player.m_20191_().m_82400_(24.0);
            List<Mob> myPuppets = player.m_9236_().m_6443_(Mob.class, puppetBox, m ->
                m.getPersistentData().m_128471_("IsPuppet") &&
                m.getPersistentData().m_128403_("PuppetMaster") &&
                player.m_20148_().equals(m.getPersistentData().m_128342_("PuppetMaster")));
            for (Mob puppet : myPuppets) {
                if (puppet.getPersistentData().m_128451_("PuppetMode") != 1) {
                    puppet.m_6710_(victim);
                }
            }
        }

        // Dead Mask: Blood Frenzy
        if (mask.m_150930_(ModItems.DEAD_MASK.get())) {
            int bloodFrenzyLvl = EnchantmentHelper.m_44843_(ModEnchantments.BLOOD_FRENZY.get(), mask);
            if (bloodFrenzyLvl > 0) {
                // The ratio is clamped to 0–1, so health above max never gives a negative bonus.
                float hpRatio = Math.max(0, Math.min(1, player.m_21223_() / player.m_21233_()));
                float missingHpRatio = 1.0f - hpRatio;

                // Below 5% missing health there is no bonus. With level 2 at half health: 1 + 0.5
                // × 0.6 × 2 = 1.6×.
                if (missingHpRatio > 0.05f) {
                    // Scale damage up to +60% * level at 100% missing health
                    float bonusMultiplier = 1.0f + (missingHpRatio * 0.6f * bloodFrenzyLvl);
                    event.setAmount(event.getAmount() * bonusMultiplier);

                    // Particles and sound for active frenzy
                    if (player.m_9236_() instanceof ServerLevel sl) {
                        // Particle counts grow with missing health. At half health this gives 6 +
                        // 6 = 12 and 3 + 2 = 5.
                        sl.m_8767_(ParticleTypes.f_123797_,
                                victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5, victim.m_20189_(),
                                6 + (int)(missingHpRatio * 12), 0.3, 0.3, 0.3, 0.15);
                        
                        sl.m_8767_(ParticleTypes.f_123798_,
                                victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.6, victim.m_20189_(),
                                3 + (int)(missingHpRatio * 5), 0.2, 0.2, 0.2, 0.05);

                        sl.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.2f, 0.8f);
                    }
                }
            }
        }
    }

    private static void triggerSoulNova(LivingHurtEvent event, ServerPlayer player, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();

        if (mask.m_150930_(ModItems.DEAD_MASK.get())) {
            int soulKeeperLvl = EnchantmentHelper.m_44843_(ModEnchantments.SOUL_KEEPER.get(), mask);
            // Soul Nova needs Soul Keeper level 3 or higher. It also needs at least one stored
            // soul and a zero cooldown.
            if (soulKeeperLvl >= 3) {
                float incomingDmg = event.getAmount();
                float remHealth = player.m_21223_() - incomingDmg;

                // Trigger if remaining health drops to 25% or below OR if incoming damage is >= 40% of maximum health
                if ((remHealth <= player.m_21233_() * 0.25f || incomingDmg >= player.m_21233_() * 0.40f) && 
                    player.getPersistentData().m_128451_("SoulNovaCooldown") <= 0) {
                    
                    // The soul count is read before the vessel is emptied, so the blast scales
                    // with the full amount.
                    int souls = cap.getSoulVessel();
                    if (souls > 0) {
                        // Activate CD of 20 seconds
                        player.getPersistentData().m_128405_("SoulNovaCooldown", 400);

                        // Consume all soul vessel
                        cap.setSoulVessel(0);
                        SoldeRixNetwork.syncMaskToTracking(player, mask);

                        ServerLevel sl = player.m_284548_();

                        // Soul Blast parameters
                        double radius = 3.5 + (souls * 0.45); // Radius expands based on souls harvested
                        float novaDamage = 4.0f + (souls * 1.6f); // Damage increases with souls
                        double knockbackPower = 0.8 + (souls * 0.12); // Knocks enemies farther away
                        double verticalLift = 0.35 + (souls * 0.05); // Blasted up higher
                        int fireDuration = 2 + souls; // Ignites longer

                        // 1. Sounds
                        sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2f + (souls * 0.1f), 0.7f + (souls * 0.03f));
                        sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f + (souls * 0.1f), 1.2f);
                        sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 1.2f, 1.3f);

                        // 2. Particles scattered around the player
                        int particleCount = 20 + (souls * 10);
                        for (int i = 0; i < particleCount; i++) {
                            double px = player.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * (radius * 0.8);
                            double py = player.m_20186_() + 0.5 + sl.f_46441_.m_188500_() * 2.0;
                            double pz = player.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * (radius * 0.8);
                            
                            sl.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.12, 0, 0.09);
                            sl.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0.1, 0, 0.06);
                        }
                        
                        // One extra particle per three souls at the player
                        for(int s = 0; s < Math.max(1, souls / 3); s++) {
                            sl.m_8767_(ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0, 0, 0, 0);
                        }

                        // 3. Find nearby enemies
                        AABB novaBox = player.m_20191_().m_82400_(radius);
                        // All puppets are spared, not only this player's own, and so is the
                        // player.
                        List<LivingEntity> targets = sl.m_6443_(LivingEntity.class, novaBox, e ->
                                e != player && e.m_6084_() && !e.getPersistentData().m_128471_("IsPuppet"));

                        for (LivingEntity target : targets) {
                            target.m_6469_(player.m_269291_().m_269425_(), novaDamage);
                            
                            // Ignite fire
                            target.m_20254_(fireDuration);

                            // Calculate horizontal direction away from player
                            double dx = target.m_20185_() - player.m_20185_();
                            double dz = target.m_20189_() - player.m_20189_();
                            // The 0.1 floor avoids dividing by zero when a target stands straight
                            // above or below the player. Its push is then only vertical.
                            double dist = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
                            
                            target.m_20256_(target.m_20184_().m_82520_(
                                    (dx / dist) * knockbackPower,
                                    verticalLift,
                                    (dz / dist) * knockbackPower));
                            
                            target.f_19864_ = true;
                        }

                        // The radius is formatted with Locale.ROOT so the decimal mark is the same
                        // on every server locale. Damage is cut to an int, so 8.8 shows as 8.
                        player.m_5661_(Component.m_237110_("message.solderix.soul_blast_nova", new Object[]{souls, String.format(Locale.ROOT, "%.1f", radius), (int)novaDamage}), false);
                    }
                }
            }
        }
    }
}
