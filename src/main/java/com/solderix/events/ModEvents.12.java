package com.solderix.events;
import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.solderix.entity.custom.GlitchedCowEntity;
import com.solderix.entity.custom.GlitchedEndermanEntity;
import com.solderix.entity.custom.GlitchedStriderEntity;
import com.solderix.entity.custom.JoyShadowEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.entity.custom.WrathShadowEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.RadialBlueprintActionC2SPacket;
import com.solderix.network.packet.SyncMaskS2CPacket;
import com.solderix.world.VoidCorridorManager;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    // LOGIC: Handles mask item effects, morph possession and puppets each tick.
    private static void tickMaskEffects(Player player, PlayerMaskCapability cap) {
        // The mask may be empty, and every branch below tests for that before reading it.
        ItemStack mask = cap.getMask();
        // An empty string means no possession. The checks below assume the value is never null.
        String possessedType = cap.getPossessedMobType();

        // CATEGORY: Mob possession movement and attribute logic.
        if (!possessedType.isEmpty()) {
            if (possessedType.contains("wooden_doll") && player.m_20069_()) {
                // Dolls float on water so they do not sink.
                double curY = player.m_20184_().f_82480_;
                // Vertical speed is raised to at least 0.2. Example: -0.5 becomes 0.2, and 0.15
                // becomes 0.25.
                player.m_20334_(player.m_20184_().f_82479_,
                        Math.max(0.2, curY + 0.1),
                        player.m_20184_().f_82481_);
                player.f_19789_ = 0.0F;
            }
            // Passive morph abilities run only on the server.
            if (!player.m_9236_().m_5776_()) {
                MorphAttributeManager.handleMorphPassiveAbilities(player, possessedType);
            }
        } else {
            if (!player.m_9236_().m_5776_()) {
                // This runs on every server tick without possession, so clearing must be harmless
                // when nothing is applied.
                MorphAttributeManager.clearMorphAttributes(player);
            }
        }

        // If the mask changed or was removed, strip all mask potion effects immediately.
        if (!player.m_9236_().m_5776_()) {
            String lastWorn = player.getPersistentData().m_128461_("LastWornMaskKey");
            // An empty string stands for "no mask", so taking a mask off also counts as a change.
            String currentWorn = mask.m_41619_() ? "" : String.valueOf(
                    ForgeRegistries.ITEMS.getKey(mask.m_41720_()));

            // The removal runs only on the tick the key changes, and only if a mask was recorded
            // before. An empty stored key, as on a first tick with no stored value, never strips
            // effects.
            if (!lastWorn.isEmpty() && !lastWorn.equals(currentWorn)) {
                MaskItem.removeAllMaskBeneficialEffects(player);
            }
            // The key is rewritten every tick, so the comparison above sees each change exactly
            // once. It must stay before the apply call below, so the new mask's effects are added
            // after the old ones are stripped.
            player.getPersistentData().m_128359_("LastWornMaskKey", currentWorn);

            // Apply potion effects from the currently worn mask.
            if (!mask.m_41619_() && mask.m_41720_() instanceof MaskItem maskItem2) {
                maskItem2.applyMaskEffects(player);
            }

            // LOGIC: Diver mask breathing particles and sound.
            boolean wearsDiverMask = (!mask.m_41619_() && mask.m_150930_(ModItems.DIVER_MASK.get()))
                    || player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.DIVER_MASK.get());
            if (wearsDiverMask && player.m_9236_() instanceof ServerLevel sl) {
                // The cycle is 65 ticks long. Bursts fire at cycle 0, 3, 6 and 9, four per cycle.
                // The cycle >= 0 test drops negative remainders that Java's % gives for a negative
                // tick count.
                int cycle = player.f_19797_ % 65;
                if (cycle >= 0 && cycle < 12 && cycle % 3 == 0) {
                    Vec3 look = player.m_20154_();
                    double mouthX = player.m_20185_() + look.f_82479_ * 0.28;
                    double mouthY = player.m_20188_() - 0.18 + look.f_82480_ * 0.12;
                    double mouthZ = player.m_20189_() + look.f_82481_ * 0.28;
                    if (player.m_20072_()) {
                        sl.m_8767_(ParticleTypes.f_123795_,
                                mouthX, mouthY, mouthZ,
                                3, (sl.f_46441_.m_188500_() - 0.5) * 0.06, 0.06,
                                (sl.f_46441_.m_188500_() - 0.5) * 0.06, 0.04);
                        sl.m_8767_(ParticleTypes.f_123774_,
                                mouthX, mouthY, mouthZ,
                                1, look.f_82479_ * 0.04, 0.08, look.f_82481_ * 0.04, 0.02);
                    } else {
                        sl.m_8767_(ParticleTypes.f_123769_,
                                mouthX, mouthY, mouthZ,
                                2, (sl.f_46441_.m_188500_() - 0.5) * 0.04, 0.02,
                                (sl.f_46441_.m_188500_() - 0.5) * 0.04, 0.03);
                        sl.m_8767_(ParticleTypes.f_123796_,
                                mouthX, mouthY, mouthZ,
                                1, look.f_82479_ * 0.03, 0.01, look.f_82481_ * 0.03, 0.01);
                    }
                    // The sound plays at most once per 65-tick cycle.
                    if (cycle == 0 && player.m_20069_()) {
                        sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_11775_,
                                SoundSource.PLAYERS, 0.35f, 1.4f);
                    }
                }
            }
        }

        // CATEGORY: Puppeteer Mask handler. An awakened worn mask controls puppets; otherwise they may turn on their master.
        if (!player.m_9236_().m_5776_()) {
            boolean wearsPuppeteerMask = (!mask.m_41619_() && mask.m_150930_(ModItems.PUPPETEER_MASK.get()))
                    && mask.m_41782_() && mask.m_41783_().m_128471_("Awakened");

            // Scan for puppets owned by this player
            AABB puppetScan = player.m_20191_().m_82400_(64.0);
            // Only mobs flagged IsPuppet whose PuppetMaster matches this player's id are handled.
            // Other players' puppets in the 64-block range are ignored.
            List<Mob> puppets = player.m_9236_().m_6443_(Mob.class, puppetScan,
                e -> e.getPersistentData().m_128471_("IsPuppet") &&
                     e.getPersistentData().m_128403_("PuppetMaster") &&
                     player.m_20148_().equals(e.getPersistentData().m_128342_("PuppetMaster")));

            for (Mob puppet : puppets) {
                if (wearsPuppeteerMask) {
                    // Drop targets that are the master, another puppet, or dead/removed.
                    if (puppet.m_5448_() != null &&
                        (puppet.m_5448_() == player ||
                         puppet.m_5448_().m_20148_().equals(player.m_20148_()) ||
                         puppet.m_5448_().getPersistentData().m_128471_("IsPuppet") ||
                         !puppet.m_5448_().m_6084_() ||
                         puppet.m_5448_().m_213877_())) {
                        // The target is cleared so the puppet never keeps attacking its master, a
                        // fellow puppet, or a dead or removed entity.
                        puppet.m_6710_(null);
                        puppet.m_6703_(null);
                        puppet.m_21573_().m_26573_();
                    }
                    
                    // Puppet command mode (squared distances used below)
                    int mode = puppet.getPersistentData().m_128451_("PuppetMode");

                    // Only intervene if puppet has no target
                    if (puppet.m_5448_() == null) {
                        if (mode == 0) {
                            // Follow: Teleport if > 32 blocks (1024 squared), move if > 4 blocks (16 squared)
                            double distSq = puppet.m_20280_(player);
                            if (distSq > 1024.0) {
                                // The teleport lands within ±1.5 blocks of the player on X and Z,
                                // at the player's height.
                                puppet.m_6021_(player.m_20185_() + (player.m_9236_().f_46441_.m_188500_() - 0.5) * 3.0, player.m_20186_(), player.m_20189_() + (player.m_9236_().f_46441_.m_188500_() - 0.5) * 3.0);
                            } else if (distSq > 16.0) {
                                puppet.m_21573_().m_5624_(player, 1.25);
                            } else if (distSq <= 9.0) {
                                if (puppet.m_21573_().m_26572_()) puppet.m_21573_().m_26573_();
                            }
                        } else if (mode == 1) {
                            // Stay: Stand completely still
                            if (puppet.m_21573_().m_26572_()) puppet.m_21573_().m_26573_();
                        } else if (mode == 2) {
                            // Patrol: Guard home point, defend nearby hostiles, wander around home
                            long homeLong = puppet.getPersistentData().m_128454_("PatrolHome");
                            // A stored value of 0 is read as "no home", and the puppet's current
                            // position is used instead. That home then moves with the puppet every
                            // tick.
                            BlockPos homePos = homeLong != 0 ? BlockPos.m_122022_(homeLong) : puppet.m_20183_();
                            double distFromHome = puppet.m_20275_(homePos.m_123341_(), homePos.m_123342_(), homePos.m_123343_());
                            
                            // Scan for nearby hostiles to attack
                            if (player.f_19797_ % 10 == 0) {
                                // The hostile search is centred on the home point, not on the
                                // puppet. It picks the first match in the list, which is not
                                // necessarily the nearest.
                                AABB patrolBox = new AABB(homePos).m_82400_(16.0);
                                List<Monster> hostiles = puppet.m_9236_().m_6443_(
                                    Monster.class, patrolBox,
                                    h -> h.m_6084_() && !h.getPersistentData().m_128471_("IsPuppet") && !h.m_20148_().equals(player.m_20148_())
                                );
                                if (!hostiles.isEmpty()) {
                                    puppet.m_6710_(hostiles.get(0));
                                }
                            }
                            
                            // If no target, return to patrol area if too far, or wander nearby
                            if (puppet.m_5448_() == null) {
                                // The 256 is a squared value, so the puppet heads home once it is
                                // more than 16 blocks away.
                                if (distFromHome > 256.0) {
                                    puppet.m_21573_().m_26519_(homePos.m_123341_(), homePos.m_123342_(), homePos.m_123343_(), 1.2);
                                } else if (puppet.m_21573_().m_26571_() && player.m_9236_().f_46441_.m_188501_() < 0.15f) {
                                    // The wander target is within ±12 blocks of home on X and Z,
                                    // at home's height. It is started with a 15% chance per tick.
                                    double targetX = homePos.m_123341_() + (player.m_9236_().f_46441_.m_188500_() - 0.5) * 24.0;
                                    double targetZ = homePos.m_123343_() + (player.m_9236_().f_46441_.m_188500_() - 0.5) * 24.0;
                                    puppet.m_21573_().m_26519_(targetX, homePos.m_123342_(), targetZ, 1.0);
                                }
                            }
                        }
                    }
                } else {
                    // No awakened Puppeteer Mask worn: nearby puppets may target their master.
                    if (puppet.m_5448_() == null) {
                        // Monster puppets always turn on the master. Other puppets do so with a
                        // 25% chance per tick, so without the mask they soon attack anyway.
                        if (puppet instanceof Monster || player.m_9236_().f_46441_.m_188501_() < 0.25f) {
                            // 256 squared means within 16 blocks.
                            if (puppet.m_20280_(player) < 256.0) {
                                puppet.m_6710_(player);
                            }
                        }
                    }
                }
            }
        }
        // LOGIC: Wanderer Mask occasionally spawns a dimensional rift nearby if none exists.
        if (!player.m_9236_().m_5776_() && !mask.m_41619_() && mask.m_150930_(ModItems.WANDERER_MASK.get())) {
            // Checked every 600 ticks with a 20% chance
            if (player.f_19797_ % 600 == 0 && player.m_217043_().m_188501_() < 0.2f) {
                AABB checkArea = player.m_20191_().m_82400_(64.0);
                List<DimensionalRiftEntity> rifts = player.m_9236_().m_45976_(DimensionalRiftEntity.class, checkArea);
                
                // A new rift is spawned only when none exists within 64 blocks of the player.
                if (rifts.size() < 1) {
                    double angle = player.m_217043_().m_188500_() * Math.PI * 2;
                    // The spawn distance is 12 to 28 blocks in a random direction.
                    double dist = 12.0 + player.m_217043_().m_188500_() * 16.0;
                    
                    double spawnX = player.m_20185_() + Math.cos(angle) * dist;
                    double spawnZ = player.m_20189_() + Math.sin(angle) * dist;
                    
                    int spawnY = (int)player.m_20186_();
                    boolean foundSpot = false;
                    
                    // Heights from 4 below to 6 above the player are tried from the bottom up, and
                    // the first fitting spot wins.
                    for (int dy = -4; dy <= 6; dy++) {
                        // The (int) casts truncate toward zero: X = -3.7 checks column -3, while X
                        // = 3.7 checks column 3.
                        BlockPos checkP = new BlockPos((int)spawnX, (int)player.m_20186_() + dy, (int)spawnZ);
                        if (player.m_9236_().m_8055_(checkP).m_280296_() && 
                            player.m_9236_().m_8055_(checkP.m_7494_()).m_60795_() && 
                            player.m_9236_().m_8055_(checkP.m_6630_(2)).m_60795_()) {
                            
                            spawnY = checkP.m_123342_() + 1;
                            foundSpot = true;
                            break;
                        }
                    }
                    
                    if (!foundSpot) spawnY = (int)player.m_20186_();
                    
                    DimensionalRiftEntity rift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), player.m_9236_());
                    // The rift keeps the unrounded X and Z, and sits 0.1 above the chosen block
                    // height.
                    rift.m_6034_(spawnX, spawnY + 0.1, spawnZ);
                    player.m_9236_().m_7967_(rift);
                }
            }
        }

        // CATEGORY: Awakened Dead Mask undead traits.
        if (!player.m_9236_().m_5776_() && !mask.m_41619_() && mask.m_150930_(ModItems.DEAD_MASK.get())) {
            if (mask.m_41782_() && mask.m_41783_().m_128471_("Awakened")) {
                Level lvl = player.m_9236_();
                BlockPos pPos = player.m_20183_();

                // 1. Sunlight: damages the helmet if one is worn, otherwise burns the player
                if (lvl.m_46461_() && !lvl.m_46471_() && lvl.m_45527_(pPos) && !player.m_20071_() && !player.m_21023_(MobEffects.f_19607_)) {
                    ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
                    if (!helmet.m_41619_()) {
                        // Durability penalty if in sun with helmet
                        if (player.f_19797_ % 60 == 0 && helmet.m_41763_()) {
                            helmet.m_41622_(1, player, p -> p.m_21166_(EquipmentSlot.HEAD));
                        }
                    } else {
                        // Burn without a helmet
                        player.m_20254_(8);
                    }
                }

                // 2. Extra hunger drain
                if (player.f_19797_ % 20 == 0) {
                    // The 0.45 is added every 20 ticks.
                    player.m_36399_(0.45f);
                }

                // 3. Slow self-heal while well fed
                if (player.m_36324_().m_38702_() >= 18 && player.m_21223_() < player.m_21233_() && player.f_19797_ % 20 == 0) {
                    // Healing is 1.0 every 20 ticks, only while the value checked is at least 18
                    // and health is below maximum.
                    player.m_5634_(1.0f);
                    if (lvl instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 3, 0.2, 0.3, 0.2, 0.02);
                    }
                }
                
                // 4. Blood Frenzy Enchantment: Speed boost based on missing HP
                int bloodFrenzyLvl = EnchantmentHelper.m_44843_(ModEnchantments.BLOOD_FRENZY.get(), mask);
                // This id must stay fixed. The modifier added on one tick is found and removed by
                // this same id on the next. A different id would leave old speed boosts stacked on
                // the player.
                UUID BLOOD_FRENZY_SPEED_UUID = UUID.fromString("c28f7311-6b45-4e2a-89a1-77e8a93e3d41");
                AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    // Clear previous blood frenzy to recalibrate
                    speedAttr.m_22120_(BLOOD_FRENZY_SPEED_UUID);
                    if (bloodFrenzyLvl > 0) {
                        // Example: 8 of 20 health gives 0.6 missing. At level 2 that is 0.6 * 0.30
                        // = 0.18, so +18% total speed. The fraction is clamped to 0..1, so
                        // overhealing never makes the boost negative.
                        float missingHpFraction = Math.max(0, Math.min(1.0f, 1.0f - player.m_21223_() / player.m_21233_()));
                        double speedBoost = missingHpFraction * (0.15 * bloodFrenzyLvl); // +15% per level at 0% HP
                        // Tiny boosts are skipped. At level 1 the boost only starts above about
                        // 6.7% missing health (0.01 / 0.15).
                        if (speedBoost > 0.01) {
                            speedAttr.m_22118_(new AttributeModifier(
                                BLOOD_FRENZY_SPEED_UUID, "Blood Frenzy Speed", speedBoost,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
                            // Particles appear only once at least 40% of health is missing, and
                            // then every 10 ticks.
                            if (missingHpFraction >= 0.4f && player.f_19797_ % 10 == 0 && lvl instanceof ServerLevel sl) {
                                sl.m_8767_(ParticleTypes.f_123784_,
                                    player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                                    2, 0.2, 0.05, 0.2, 0.02);
                            }
                        }
                    }
                }
            }
        }
    }

    // LOGIC: Resets possession state and clears morph attributes.
    private static void clearPossession(ServerPlayer serverPlayer, PlayerMaskCapability cap) {
        // Possession is cleared and attributes removed before the sync, so tracking clients
        // receive the empty morph type.
        cap.setPossessedMobType("");
        MorphAttributeManager.clearMorphAttributes(serverPlayer);
        SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask(), "");
    }

    // LOGIC: Triggers the Void Corridor awakening for a wearer of an unawakened Wanderer Mask.
    private static void triggerWandererAwakeningIfNeeded(ServerPlayer serverPlayer, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();
        if (!mask.m_41619_() && mask.m_150930_(ModItems.WANDERER_MASK.get())) {
            boolean isAwakened = mask.m_41782_() && mask.m_41783_().m_128471_("Awakened");
            if (!isAwakened) {
                VoidCorridorManager.triggerWandererAwakening(serverPlayer);
            }
        }
    }

    // LOGIC: Synchronizes mask and blueprints during dimension change.
    private static void syncOnDimensionChange(ServerPlayer player, PlayerMaskCapability cap) {
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
        RadialBlueprintActionC2SPacket.syncBlueprints(player, cap);
    }

    // LOGIC: Synchronizes mask and blueprints after respawning.
    private static void syncOnRespawn(ServerPlayer player, PlayerMaskCapability cap) {
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
        RadialBlueprintActionC2SPacket.syncBlueprints(player, cap);
    }

    // LOGIC: Synchronizes mask and blueprints on login.
    private static void syncOnLogin(ServerPlayer player, PlayerMaskCapability cap) {
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
        RadialBlueprintActionC2SPacket.syncBlueprints(player, cap);
    }

    // LOGIC: Sends mask data to a specific tracker.
    private static void sendMaskToTracker(ServerPlayer player, ServerPlayer trackedPlayer, PlayerMaskCapability cap) {
        // This goes only to the given player, describing trackedPlayer's mask, morph and soul
        // vessel.
        SoldeRixNetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncMaskS2CPacket(trackedPlayer.m_19879_(), cap.getMask(), cap.getPossessedMobType(), cap.getSoulVessel()));
    }

    // LOGIC: Syncs mask and morph state when joining a world.
    private static void syncOnEntityJoin(ServerPlayer player, PlayerMaskCapability cap) {
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask(), cap.getPossessedMobType());
        // Attributes are reapplied only while possessing, after the sync has gone out.
        if (!cap.getPossessedMobType().isEmpty()) {
            MorphAttributeManager.applyMorphAttributes(player, cap.getPossessedMobType());
        }
    }

    // LOGIC: Drops the worn mask on death; an Ego Mask loses its awakened and soul-bound state.
    private static void dropWornMask(ServerPlayer player, LivingDropsEvent event, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();
        if (!mask.m_41619_()) {
            ItemStack dropMask = mask.m_41777_();
            if (dropMask.m_150930_(ModItems.EGO_MASK.get()) && dropMask.m_41782_()) {
                dropMask.m_41783_().m_128473_("Awakened");
                dropMask.m_41783_().m_128473_("SoulBound");
                dropMask.m_41783_().m_128379_("Awakened", false);
                dropMask.m_41783_().m_128379_("SoulBound", false);
            }
            ItemEntity drop = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), dropMask);
            event.getDrops().add(drop);
            // The worn mask is emptied once its drop is queued, and tracking clients are told with
            // an empty morph type.
            cap.setMask(ItemStack.f_41583_);
            SoldeRixNetwork.syncMaskToTracking(player, ItemStack.f_41583_, "");
        }
    }

    // LOGIC: Cloning data to a new player instance.
    private static void copyCloneData(PlayerEvent.Clone event, PlayerMaskCapability oldStore) {
        event.getEntity().getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(newStore -> {
            copyCloneDataTo(event, oldStore, newStore);
        });
    }

    // LOGIC: Core data copying between capability stores.
    private static void copyCloneDataTo(PlayerEvent.Clone event, PlayerMaskCapability oldStore, PlayerMaskCapability newStore) {
        // Death ends possession, while non-death clones keep it. The soul vessel is copied in both
        // cases.
        if (event.isWasDeath()) {
            newStore.setPossessedMobType("");  // New life — not possessing yet
        } else {
            newStore.setPossessedMobType(oldStore.getPossessedMobType());
        }
        newStore.setSoulVessel(oldStore.getSoulVessel()); // Persist bound entity across respawns

        if (event.isWasDeath()) {
            ItemStack mask = oldStore.getMask().m_41777_();
            if (mask.m_150930_(ModItems.EGO_MASK.get()) && mask.m_41782_()) {
                mask.m_41783_().m_128473_("Awakened");
                mask.m_41783_().m_128473_("SoulBound");
                mask.m_41783_().m_128379_("Awakened", false);
                mask.m_41783_().m_128379_("SoulBound", false);
            }
            
            // The mask only survives death when keepInventory is on
            if (event.getEntity().m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
                newStore.setMask(mask);
            }
        } else {
            newStore.setMask(oldStore.getMask().m_41777_());
        }
    }

    // Mod bus events (registration, attributes)
    @Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void registerCaps(RegisterCapabilitiesEvent event) {
            // PlayerMaskProvider.PLAYER_MASK can only be found on players once this class is
            // registered.
            event.register(PlayerMaskCapability.class);
        }

        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Each mob type below needs its own entry. A new custom mob added to ModEntities needs
            // one here too.
            event.put(ModEntities.WOODEN_DOLL.get(), WoodenDollEntity.createAttributes().m_22265_());
            event.put(ModEntities.CLAY_DOLL.get(), ClayDollEntity.createAttributes().m_22265_());
            event.put(ModEntities.STONE_DOLL.get(), StoneDollEntity.createAttributes().m_22265_());
            event.put(ModEntities.COPPER_DOLL.get(), CopperDollEntity.createAttributes().m_22265_());
            event.put(ModEntities.WANDERING_MASK_MERCHANT.get(), WanderingMaskMerchantEntity.createAttributes().m_22265_());
            event.put(ModEntities.FORGE_DOPPELGANGER.get(), ForgeDoppelgangerEntity.createAttributes().m_22265_());
            event.put(ModEntities.DEAD_PUPPETEER.get(), DeadPuppeteerEntity.createAttributes().m_22265_());
            event.put(ModEntities.JOY_SHADOW.get(), JoyShadowEntity.createAttributes().m_22265_());
            event.put(ModEntities.WRATH_SHADOW.get(), WrathShadowEntity.createAttributes().m_22265_());
            event.put(ModEntities.GLITCHED_COW.get(), GlitchedCowEntity.createAttributes().m_22265_());
            event.put(ModEntities.GLITCHED_ENDERMAN.get(), GlitchedEndermanEntity.createAttributes().m_22265_());
            event.put(ModEntities.GLITCHED_STRIDER.get(), GlitchedStriderEntity.createAttributes().m_22265_());
        }
    }
}
