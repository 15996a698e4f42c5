/*
 * Gathers the mod's Forge event handlers for players, living entities, blocks, trades and loot
 * into one class of static methods. The handlers share two stores: per-entity persistent data keys
 * and the player mask capability. Many features run as timers: one handler (death, toss,
 * interaction) writes a key and the player tick counts it down or ends it, so key names must match
 * exactly across methods. Damage and death each pass through one long handler whose early returns
 * and cancel checks decide which later blocks run, and mask or morph changes are followed by a
 * sync call.
 */
package com.solderix.events;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.effect.ModMobEffects;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.custom.RiftVesselItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.SoulTransferActionC2SPacket;
import com.solderix.world.AstralDungeonManager;
import com.solderix.world.InnerSelfArenaManager;
import com.solderix.world.VoidCorridorManager;
import com.solderix.world.VoidVaultManager;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.WoodenDollEntity;
import java.util.UUID;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.block.entity.TotemBlockEntity;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.item.custom.MaskItem;
import com.solderix.item.custom.VoodooDollItem;
import com.solderix.ritual.SoulSandAltarValidator;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.forge.AnvilForgeManager;
import com.solderix.item.custom.VoidTicketItem;
import com.solderix.util.ItemNbtHelper;
import com.solderix.world.VoidCorridorSavedData;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.solderix.villager.ModVillagers;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.util.MorphEntityCache;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraft.tags.DamageTypeTags;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.solderix.entity.custom.GlitchedCowEntity;
import com.solderix.entity.custom.GlitchedEndermanEntity;
import com.solderix.entity.custom.GlitchedStriderEntity;
import com.solderix.entity.custom.JoyShadowEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.WrathShadowEntity;
import com.solderix.network.packet.RadialBlueprintActionC2SPacket;
import com.solderix.network.packet.SyncMaskS2CPacket;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

/**
 * Every handler in the outer class listens on the Forge game bus. Registration events belong to
 * the nested ModBusEvents class at the end, which listens on the mod bus instead.
 */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {
    /**
     * Attaches the mask capability under the solderix:properties key to Player objects only. The
     * isPresent check skips the attach when the object already exposes the capability.
     */
    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if(event.getObject() instanceof Player) {
            if (!event.getObject().getCapability(PlayerMaskProvider.PLAYER_MASK).isPresent()) {
                event.addCapability(new ResourceLocation("solderix", "properties"), new PlayerMaskProvider());
            }
        }
    }

    /**
     * Runs when a new player object replaces the old one. Transient soul, spider and Beyond Death
     * keys are reset on the new object, then the capability contents are copied over from the
     * original.
     */
    @SubscribeEvent
    public static void onPlayerCloned(PlayerEvent.Clone event) {
        // Reset soul projection flags on clone/respawn
        event.getEntity().getPersistentData().m_128379_("IsSoulProjected", false);
        event.getEntity().getPersistentData().m_128379_("IsCameraObserving", false);
        event.getEntity().getPersistentData().m_128379_("SpiderEscapeActive", false);
        event.getEntity().getPersistentData().m_128379_("SpiderEscapeDying", false);
        event.getEntity().getPersistentData().m_128405_("SpiderEscapeTimer", 0);

        // Reset Beyond Death transient state
        event.getEntity().getPersistentData().m_128473_("BeyondDeathActive");
        event.getEntity().getPersistentData().m_128473_("BeyondDeathHitsRemaining");
        event.getEntity().getPersistentData().m_128473_("BeyondDeathTotalHits");
        event.getEntity().getPersistentData().m_128473_("BeyondDeathLevel");
        event.getEntity().getPersistentData().m_128473_("BeyondDeathSpent");

        // Only a clone caused by death sets the 6000-tick Beyond Death cooldown, so the ability
        // cannot save the player again straight after respawning. Other clones leave the cooldown
        // value alone.
        if (event.isWasDeath()) {
            // Set Beyond Death cooldown: 5 minutes = 6000 ticks
            event.getEntity().getPersistentData().m_128405_("BeyondDeathCooldown", 6000);
        }

        // Copying only happens when the original still exposes the capability. copyCloneData then
        // resolves the new player's store and fills it.
        event.getOriginal().getCapability(PlayerMaskProvider.PLAYER_MASK)
                .ifPresent(oldStore -> copyCloneData(event, oldStore));
    }

    /**
     * Adds extra drops on death. Server players may drop their worn mask. Other entities on the
     * server side roll for soul items, and boss rolls come first.
     */
    @SubscribeEvent
    public static void onPlayerDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            // With this game rule on, the mask is not dropped and stays in the capability for
            // copyCloneDataTo, which checks the same rule when carrying it to the new player.
            if (player.m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) {
                return;
            }
            // dropWornMask empties the capability after adding the drop, so the clone later copies
            // an empty mask and the item cannot exist twice.
            player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> dropWornMask(player, event, props));
        } else if (!event.getEntity().m_9236_().m_5776_()) {
            net.minecraft.world.entity.LivingEntity entity = event.getEntity();
            // Boss status comes from a fixed list of classes or from either of the two persistent
            // flags IsModBoss and IsBoss.
            boolean isBoss = entity instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon ||
                             entity instanceof net.minecraft.world.entity.boss.wither.WitherBoss ||
                             entity instanceof net.minecraft.world.entity.monster.ElderGuardian ||
                             entity instanceof net.minecraft.world.entity.monster.warden.Warden ||
                             entity instanceof com.solderix.entity.custom.DeadPuppeteerEntity ||
                             entity.getPersistentData().m_128471_("IsModBoss") ||
                             entity.getPersistentData().m_128471_("IsBoss");

            // Any other entity with 100 or more max health also counts as a boss, except the
            // excluded golem class. A custom mob with 120 max health gets boss drops, while one
            // with 99 gets the normal roll.
            if (!isBoss && entity.m_21233_() >= 100.0F && !(entity instanceof net.minecraft.world.entity.animal.IronGolem)) {
                isBoss = true;
            }

            if (isBoss) {
                // Bosses drop 1 to 2 boss souls and 2 to 4 ordinary souls. The bounds come from 1
                // plus a random value under 2 and 2 plus one under 3. The return skips the normal
                // roll below.
                int bossAmount = 1 + entity.m_9236_().f_46441_.m_188503_(2);
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.BOSS_SOUL.get(), bossAmount)));

                int soulAmount = 2 + entity.m_9236_().f_46441_.m_188503_(3);
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.SOUL.get(), soulAmount)));
                return;
            }

            // The looting level raises both chances linearly. The hostile test comes first, so an
            // entity that is both hostile and an animal uses the higher chance. Entities in
            // neither group drop nothing extra.
            int looting = event.getLootingLevel();
            if (entity instanceof net.minecraft.world.entity.monster.Enemy || entity instanceof net.minecraft.world.entity.monster.Monster) {
                // A hostile mob drops one soul with chance 0.35 plus 0.05 per looting level.
                // Looting 3 gives 0.50, so about half of the kills drop a soul.
                float chance = 0.35F + (looting * 0.05F);
                if (entity.m_9236_().f_46441_.m_188501_() < chance) {
                    event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.SOUL.get(), 1)));
                }
            } else if (entity instanceof net.minecraft.world.entity.animal.Animal || entity instanceof net.minecraft.world.entity.AgeableMob || entity instanceof net.minecraft.world.entity.ambient.AmbientCreature || entity instanceof net.minecraft.world.entity.npc.Villager) {
                // Passive animals, ageable and ambient creatures and villagers use 0.08 plus 0.02
                // per looting level. Looting 3 gives 0.14.
                float chance = 0.08F + (looting * 0.02F);
                if (entity.m_9236_().f_46441_.m_188501_() < chance) {
                    event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.SOUL.get(), 1)));
                }
            }
        }
    }

    /**
     * On the server, a joining player gets its mask and morph resent and the current Blood
     * Masquerade state, and live forge sessions are resent to their trackers. A hostile mob
     * joining while the masquerade is active receives the masquerade buffs.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onEntityJoinLevel(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_()) {
            if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(props -> syncOnEntityJoin(player, props));
                if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel sl) {
                    // The masquerade state is always read from the one level returned by the
                    // server call here, not from the level being joined, so it is a single shared
                    // state across dimensions.
                    com.solderix.network.SoldeRixNetwork.syncBloodMasquerade(player,
                        com.solderix.events.BloodMasqueradeManager.isMasqueradeActive(sl.m_7654_().m_129783_()));
                    // Resync active anvil forge sessions to tracking players.
                    for (java.util.Map.Entry<net.minecraft.core.BlockPos, com.solderix.forge.AnvilForgeManager.ForgeSession> entry
                         : com.solderix.forge.AnvilForgeManager.getSessions().entrySet()) {
                        com.solderix.forge.AnvilForgeManager.ForgeSession s = entry.getValue();
                        // Sessions that are null or hold an empty weapon are skipped. Only
                        // sessions with a weapon on the anvil push data to trackers.
                        if (s != null && !s.weapon.m_41619_()) {
                            s.syncToTracking(sl);
                        }
                    }
                }
            } else if (event.getEntity() instanceof net.minecraft.world.entity.LivingEntity mob &&
                       (mob instanceof net.minecraft.world.entity.monster.Monster || mob instanceof net.minecraft.world.entity.monster.Enemy) &&
                       event.getLevel() instanceof net.minecraft.server.level.ServerLevel sl &&
                       com.solderix.events.BloodMasqueradeManager.isMasqueradeActive(sl.m_7654_().m_129783_())) {
                // Buffs are applied once, on join. A mob already in the level when the masquerade
                // starts is not handled here.
                com.solderix.events.BloodMasqueradeManager.applyMasqueradeBuffs(mob);
            }
        }
    }

    /**
     * Runs at the end of every level's tick on the server. The anvil forge manager is ticked once
     * per server level with that level.
     */
    @SubscribeEvent
    public static void onLevelTick(net.minecraftforge.event.TickEvent.LevelTickEvent event) {
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END && !event.level.m_5776_()) {
            if (event.level instanceof net.minecraft.server.level.ServerLevel sl) {
                // Anvil forge tick
                com.solderix.forge.AnvilForgeManager.tick(sl);
                // Restricted to one dimension so the builds, the falling blocks and the masquerade
                // advance once per server tick, not once per level.
                if (sl.m_46472_().equals(net.minecraft.world.level.Level.f_46428_)) {
                    com.solderix.architect.ArchitectManager.serverTick();
                    com.solderix.architect.AlchemicalBlockManager.serverTickFalling();
                    com.solderix.events.BloodMasqueradeManager.tick(sl);
                }
            }
        }
    }

    /**
     * Registers the three mod commands on the dispatcher each time the command tree is built.
     */
    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        com.solderix.command.BloodMasqueradeCommand.register(event.getDispatcher());
        com.solderix.command.AstralDungeonCommand.register(event.getDispatcher());
        com.solderix.command.MaskGearCommand.register(event.getDispatcher());
    }

    /**
     * When one server player starts tracking another, the watcher alone receives the watched
     * player's mask, morph type and soul vessel count, so a player coming into view shows the
     * right mask.
     */
    @SubscribeEvent
    public static void onPlayerStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof net.minecraft.server.level.ServerPlayer trackedPlayer && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            trackedPlayer.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> sendMaskToTracker(player, trackedPlayer, props));
        }
    }

    /**
     * On login the player receives its own mask and blueprint list. Watchers are reached through
     * the tracking sync inside syncOnLogin.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> syncOnLogin(player, props));
        }
    }

    /**
     * Respawn sends the same mask and blueprint sync as login, because the player object has just
     * been replaced.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> syncOnRespawn(player, props));
        }
    }

    /**
     * A dimension change repeats the sync, since the player now has a new set of watchers in the
     * new level.
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> syncOnDimensionChange(player, props));
        }
    }

    /**
     * Handles per-player ticking on the Forge event bus: cooldown countdowns, mask passives, timed
     * transfers and the ambient merchant spawn.
     */
    // Tick для обновления таймеров (КД) и спец. эффектов игрока
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each counter below drops by exactly one per tick. The
        // counters before the server-only block are decremented on every side that ticks the
        // player.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // RiftCooldown and VoidDoorInteractLock are plain countdowns: a positive value falls to 0
        // and then stays at 0.
        int riftCd = player.getPersistentData().m_128451_("RiftCooldown");
        if (riftCd > 0) player.getPersistentData().m_128405_("RiftCooldown", riftCd - 1);

        int doorLock = player.getPersistentData().m_128451_("VoidDoorInteractLock");
        if (doorLock > 0) player.getPersistentData().m_128405_("VoidDoorInteractLock", doorLock - 1);

        // ── ТАЙМЕР ХРАНИЛИЩА ПУСТОТЫ ──────────────────────────
        // Пока таймер идёт — если игрок встал на сундук, переносим его в хранилище.
        int chestTimer = player.getPersistentData().m_128451_("VoidVaultChestTimer");
        // The vault chest timer is armed for 200 ticks by onRightClickBlock, together with
        // VoidVaultChestPos and VoidVaultLevel. While it runs, stepping onto the stored block
        // sends the player into the vault. When it runs out, the stored position stays but is no
        // longer checked.
        if (chestTimer > 0) {
            player.getPersistentData().m_128405_("VoidVaultChestTimer", chestTimer - 1);

            long chestPosLong = player.getPersistentData().m_128454_("VoidVaultChestPos");
            // A stored position of 0 is treated as unset. Entering the vault needs a ServerPlayer,
            // so the client only counts down.
            if (chestPosLong != 0L && player instanceof ServerPlayer serverPlayer) {
                BlockPos chestPos = BlockPos.m_122022_(chestPosLong);

                // Если игрок наступил на блок (дистанция по горизонтали <= 0.85)
                double pX = player.m_20185_();
                double pY = player.m_20186_();
                double pZ = player.m_20189_();

                // Standing on the block means a horizontal offset of at most 0.85 from the block
                // centre on each axis, with the feet 0.5 to 1.8 above the block's base. A block at
                // height 64 accepts feet heights from 64.5 to 65.8.
                boolean onTopOfBlock = Math.abs(pX - (chestPos.m_123341_() + 0.5)) <= 0.85 &&
                        Math.abs(pZ - (chestPos.m_123343_() + 0.5)) <= 0.85 &&
                        pY >= (chestPos.m_123342_() + 0.5) && pY <= (chestPos.m_123342_() + 1.8);

                if (onTopOfBlock) {
                    // Мгновенный переход
                    player.getPersistentData().m_128405_("VoidVaultChestTimer", 0);
                    // The stored vault level is the enchantment level recorded when the timer was
                    // armed, not one read from the mask now.
                    int vaultLevel = player.getPersistentData().m_128451_("VoidVaultLevel");
                    VoidVaultManager.enterVoidVault(serverPlayer,
                            vaultLevel,
                            chestPos,
                            player.m_9236_().m_46472_());
                }
            }
        }

        // Everything in this block needs a ServerPlayer on the server side. That covers mask
        // passives, infusion, corridor and vault ticks, trial and dungeon timers, fusion,
        // soul-transfer expiry, and the spider, size and merchant logic.
        if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // ── FORGE MASK: Пассивный нагрев в лаве/огне и остывание вне жара ─────────────
            var forgeCapOpt = serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // The forge mask is read from the capability first. Only when that slot is empty is
            // the head slot used.
            ItemStack forgeWornMask = forgeCapOpt.isPresent()
                    ? forgeCapOpt.resolve().get().getMask()
                    : ItemStack.f_41583_;
            if (forgeWornMask.m_41619_() && serverPlayer.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.FORGE_MASK.get())) {
                forgeWornMask = serverPlayer.m_6844_(EquipmentSlot.HEAD);
            }
            if (!forgeWornMask.m_41619_() && forgeWornMask.m_150930_(ModItems.FORGE_MASK.get())) {
                // Heat lives in the capability. A head-slot mask without a capability still gets
                // the awakened passives below but never gains or loses heat.
                if (forgeCapOpt.isPresent()) {
                    var cap = forgeCapOpt.resolve().get();
                    // inLava combines the player's own state with the block under the feet. onFire
                    // combines the player's own state with the block at the feet. So standing on
                    // or in the checked block counts.
                    boolean inLava = serverPlayer.m_20077_() || serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_().m_7495_()).m_60713_(Blocks.f_49991_);
                    boolean onFire = serverPlayer.m_6060_() || serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_()).m_60713_(Blocks.f_50083_);

                    // Lava takes priority over fire, and only one branch runs per tick. Heat rises
                    // by 2 every 20 ticks in lava while below MAX_FORGE_HEAT. Ten seconds in lava
                    // are 200 ticks, ten steps, 20 heat.
                    if (inLava) {
                        // Нагрев в лаве: +2 каждые 20 тиков
                        if (serverPlayer.f_19797_ % 20 == 0 && cap.getForgeHeat() < PlayerMaskCapability.MAX_FORGE_HEAT) {
                            cap.addForgeHeat(2);
                            serverPlayer.m_284548_().m_8767_(ParticleTypes.f_123744_,
                                    serverPlayer.m_20185_(), serverPlayer.m_20186_() + 0.9, serverPlayer.m_20189_(),
                                    4, 0.2, 0.2, 0.2, 0.04);
                            // Every change to heat is followed by a sync, so watchers see the new
                            // value on the same tick.
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());
                        }
                    } else if (onFire) {
                        // Нагрев в огне: +1 каждые 40 тиков
                        if (serverPlayer.f_19797_ % 40 == 0 && cap.getForgeHeat() < PlayerMaskCapability.MAX_FORGE_HEAT) {
                            // In fire the rise is 1 per 40 ticks, a quarter of the lava rate. Ten
                            // seconds in fire give 5 heat.
                            cap.addForgeHeat(1);
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());
                        }
                    } else {
                        // Остывание каждые 80 тиков
                        int decayInterval = 80;
                        // Away from heat the mask loses 1 heat per 80 ticks while above 0. Twenty
                        // heat take 1600 ticks to drain.
                        if (serverPlayer.f_19797_ % decayInterval == 0 && cap.getForgeHeat() > 0) {
                            cap.consumeForgeHeat(1);
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());
                        }
                    }
                }

                // Слушаем NBT маски Кузни напрямую как источник истины для способностей
                boolean isForgeAwakened = forgeWornMask.m_41782_() && forgeWornMask.m_41783_().m_128471_("Awakened");

                // Пассив: огнестойкость
                if (isForgeAwakened) {
                    // The 320-tick effect is reapplied every tick while the mask is awakened, so
                    // it stays topped up as long as the mask is worn.
                    serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 320, 0, false, false, true));
                }

                // Ожившая Кузня (Passive: Душа Огня - ремонт от жара)
                if (isForgeAwakened && serverPlayer.f_19797_ % 40 == 0) {
                    // Если есть "жар" вокруг (горит, в лаве, на магме или лаве, в огне)
                    boolean nearHeat = serverPlayer.m_6060_() || serverPlayer.m_20077_() ||
                                       serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_().m_7495_()).m_60713_(Blocks.f_50450_) ||
                                       serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_().m_7495_()).m_60713_(Blocks.f_49991_) ||
                                       serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_()).m_60713_(Blocks.f_50083_) ||
                                       serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_()).m_60713_(Blocks.f_50084_);

                    if (nearHeat) {
                        // Every 40 ticks near heat, one point of damage is repaired on the first
                        // damaged item in equipment slot order. Earlier slots are fully mended
                        // before later ones get a point.
                        for (EquipmentSlot slot : EquipmentSlot.values()) {
                            ItemStack gear = serverPlayer.m_6844_(slot);
                            if (!gear.m_41619_() && gear.m_41768_()) {
                                // Lowering the damage value by one repairs one durability point. A
                                // sword at 30 damage needs 30 pulses, which is 1200 ticks.
                                gear.m_41721_(gear.m_41773_() - 1);
                                serverPlayer.m_284548_().m_8767_(ParticleTypes.f_123745_,
                                        serverPlayer.m_20185_(), serverPlayer.m_20186_() + 0.8, serverPlayer.m_20189_(),
                                        3, 0.2, 0.2, 0.2, 0.02);
                                break; // Чиним один предмет за раз
                            }
                        }
                    }
                }
            }

            // ── ОРУЖЕЙНАЯ ИНФУЗИЯ: тик брони + заряд Kinetic Overload ───
            WeaponInfusionHandler.handleArmorTick(serverPlayer);

            // Kinetic Overload — копим заряд при беге с инфузией в основной руке (до 100).
            if (serverPlayer.m_20142_() && WeaponInfusionHandler.hasInfusion(serverPlayer.m_21205_())) {
                // The infusion tag's Id must equal kinetic_overload. Charge grows by 2 per tick up
                // to 100, so from 0 it fills after 50 ticks.
                CompoundTag inf = WeaponInfusionHandler.getInfusion(serverPlayer.m_21205_());
                if (inf != null && "kinetic_overload".equals(inf.m_128461_("Id"))) {
                    int ch = serverPlayer.getPersistentData().m_128451_("KineticCharge");
                    // The Math.min cap keeps an odd charge from stepping past 100: a charge of 99
                    // becomes 100, not 101.
                    if (ch < 100) serverPlayer.getPersistentData().m_128405_("KineticCharge", Math.min(100, ch + 2));
                }
            }

            // ── Void Corridor tick ─────────────────────────────────────────────
            VoidCorridorManager.tickCorridor(serverPlayer);

            // ── Void Vault tick ────────────────────────────────────────────────
            VoidVaultManager.tickVoidVault(serverPlayer);

            // ── "Пробуждение Странника" ─────────────────────────────────────────
            VoidCorridorManager.tickWandererAwakening(serverPlayer);

            // ── АВТОМАТИЧЕСКОЕ создание демо-выставки ─────────────────────────────
            // Если имя мира содержит "showroom", а выставка еще не создана - создаем.
            if (serverPlayer.m_9236_().m_7654_() != null && serverPlayer.m_9236_().m_7654_().m_129910_().m_5462_().toLowerCase().contains("showroom")) {
                // ShowroomAutoBuilt is stored on each player, so every player in a world whose
                // name contains showroom triggers one build, on the first tick they are checked.
                if (!serverPlayer.getPersistentData().m_128471_("ShowroomAutoBuilt")) {
                    serverPlayer.getPersistentData().m_128379_("ShowroomAutoBuilt", true);
                    AstralDungeonManager.buildShowroom(serverPlayer);
                }
            }

            // ── Таймер возврата из испытания Внутреннего Я (победа) ──────────────────
            if (serverPlayer.getPersistentData().m_128471_("InInnerSelfTrial")
                    && serverPlayer.getPersistentData().m_128471_("InnerTrialWon")) {
                // The return timer only counts while both trial flags are set. The return fires on
                // the tick the timer goes from 1 to 0, so a timer of 60 returns the player 60
                // ticks later. A timer already at 0 never fires.
                int timer = serverPlayer.getPersistentData().m_128451_("InnerTrialReturnTimer");
                if (timer > 0) {
                    serverPlayer.getPersistentData().m_128405_("InnerTrialReturnTimer", timer - 1);
                    if (timer - 1 == 0) {
                        InnerSelfArenaManager.returnFromArena(serverPlayer, true); // Победа
                    }
                }
            }

            // ── ЭТАЖИ АСТРАЛЬНОГО ПОДЗЕМЕЛЬЯ ─────────────
            if (serverPlayer.getPersistentData().m_128471_("InAstralDungeon")) {
                // Dungeon floors are ticked only while the InAstralDungeon flag is set on the
                // player.
                AstralDungeonManager.tickPlayerInDungeon(serverPlayer);
            }

            // ── Падение на 15 блоков ниже дна мира — обработка через capability ──
            if (serverPlayer.m_20186_() < serverPlayer.m_9236_().m_141937_() - 15) {
                // Below the world's minimum height minus 15 (for example below -79 when the bottom
                // is -64), the helper starts the awakening of an unawakened Wanderer Mask. This
                // repeats every tick the player stays there.
                serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(maskCap -> triggerWandererAwakeningIfNeeded(serverPlayer, maskCap));
            }

            // ── Void Fusion: кристалл + заполненный сосуд рядом → разлом в их центре ──
            if (serverPlayer.f_19797_ % 10 == 0) {
                // Every 10 ticks, crystal item entities within 12 blocks of the player are
                // scanned. Each crystal is checked for a filled rift vessel item within 1.5 blocks
                // of it.
                AABB searchBox = serverPlayer.m_20191_().m_82400_(12.0);
                List<ItemEntity> crystals = serverPlayer.m_9236_().m_6443_(ItemEntity.class, searchBox,
                        e -> e.m_6084_() && e.m_32055_().m_150930_(Items.f_42729_));
                // The first crystal with a nearby vessel is fused and the loop breaks, so at most
                // one rift is made per check even when several pairs lie around.
                if (!crystals.isEmpty()) {
                    for (ItemEntity crystalItem : crystals) {
                        List<ItemEntity> vessels = serverPlayer.m_9236_().m_6443_(ItemEntity.class, crystalItem.m_20191_().m_82400_(1.5),
                                v -> v.m_6084_() && v.m_32055_().m_150930_(ModItems.RIFT_VESSEL.get()) && RiftVesselItem.isFilled(v.m_32055_()));
                        // When several vessels are near one crystal, the first in the returned
                        // list is used.
                        if (!vessels.isEmpty()) {
                            ItemEntity vesselItem = vessels.get(0);
                            // Combine at midpoint between items
                            double rx = (crystalItem.m_20185_() + vesselItem.m_20185_()) * 0.5;
                            double ry = (crystalItem.m_20186_() + vesselItem.m_20186_()) * 0.5;
                            double rz = (crystalItem.m_20189_() + vesselItem.m_20189_()) * 0.5;
                            // Consume both
                            crystalItem.m_32055_().m_41774_(1);
                            if (crystalItem.m_32055_().m_41619_()) crystalItem.m_146870_();
                            vesselItem.m_32055_().m_41774_(1);
                            if (vesselItem.m_32055_().m_41619_()) vesselItem.m_146870_();
                            // Effects
                            serverPlayer.m_9236_().m_5594_(null, crystalItem.m_20183_(), SoundEvents.f_11860_, SoundSource.BLOCKS, 1.5f, 1.2f);
                            serverPlayer.m_9236_().m_5594_(null, crystalItem.m_20183_(), SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.4f);
                            if (serverPlayer.m_9236_() instanceof ServerLevel sl) {
                                // Fifty passes each send one particle of two kinds. Each particle
                                // gets a random spread between -0.4 and 0.4 per axis around the
                                // point 0.5 above the midpoint.
                                for (int i = 0; i < 50; i++) {
                                    sl.m_8767_(ParticleTypes.f_123810_, rx, ry + 0.5, rz, 1, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, 0.08);
                                    sl.m_8767_(ParticleTypes.f_123789_, rx, ry + 0.5, rz, 1, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, 0.08);
                                }
                                // Spawn a rift at center
                                DimensionalRiftEntity newRift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), sl);
                                // The new rift sits 0.1 above the midpoint height.
                                newRift.m_6034_(rx, ry + 0.1, rz);
                                sl.m_7967_(newRift);
                            }
                            // The success message goes to the player whose tick ran the check.
                            // That player need not be the one who dropped either item.
                            serverPlayer.m_5661_(Component.m_237115_("message.solderix.void_fusion_success"), false);
                            break;
                        }
                    }
                }
            }

            // ── ИСТЕЧЕНИЕ СТАТУС-ЭФФЕКТА ПЕРЕНОСА ДУШИ ──────────────
            // Если эффект закончился, а игрок всё еще в теле моба - возвращаем.
            if (serverPlayer.getPersistentData().m_128471_("IsSoulProjected")) {
                // A soul-projected player whose transfer effect is gone is returned to the
                // original body. onEffectRemove refuses removal of this effect while more than 2
                // ticks remain, so this branch mostly sees the effect run out.
                if (!serverPlayer.m_21023_(ModMobEffects.SOUL_TRANSFER.get())) {
                    SoulTransferActionC2SPacket.returnSoulToOriginalBody(serverPlayer);
                    serverPlayer.m_5661_(Component.m_237115_("message.solderix.soul_transfer_expired"), true);
                }
            }

            // Уменьшение таймера перезарядки метания маски
            int throwCd = serverPlayer.getPersistentData().m_128451_("MaskThrowCooldown");
            if (throwCd > 0) {
                serverPlayer.getPersistentData().m_128405_("MaskThrowCooldown", throwCd - 1);
            }
            // The Soul Binding lapses when its timer runs out
            int bindingTimer = serverPlayer.getPersistentData().m_128451_("SoulBindingTimer");
            // The soul binding timer treats 1 as its last tick. Values above 1 count down; at 1
            // both the timer and HasTrueSoulBinding are removed, so a binding set to 100 ends 99
            // ticks later. A timer of 0 or no timer leaves HasTrueSoulBinding in place.
            if (bindingTimer > 1) {
                serverPlayer.getPersistentData().m_128405_("SoulBindingTimer", bindingTimer - 1);
            } else if (bindingTimer == 1) {
                serverPlayer.getPersistentData().m_128473_("HasTrueSoulBinding");
                serverPlayer.getPersistentData().m_128473_("SoulBindingTimer");
            }
            // SPIDER MASK TIMER DECREMENT
            int spiderEscapeCd = serverPlayer.getPersistentData().m_128451_("SpiderEscapeCooldown");
            // The spider escape cooldown is tested only by onItemToss. onLivingDeath sets it but
            // does not read it.
            if (spiderEscapeCd > 0) {
                serverPlayer.getPersistentData().m_128405_("SpiderEscapeCooldown", spiderEscapeCd - 1);
            }

            // While SpiderEscapeActive, each tick lowers the timer by one, renews the buffs,
            // climbs walls, shows the time left and ends the form at 0. The lowered timer is only
            // written back in the else branch at the end.
            if (serverPlayer.getPersistentData().m_128471_("SpiderEscapeActive")) {
                int spiderTimer = serverPlayer.getPersistentData().m_128451_("SpiderEscapeTimer") - 1;
                // The stored level only picks the amplifier of the first buff: above 1 it is 1,
                // otherwise 0.
                int spiderLvl = serverPlayer.getPersistentData().m_128451_("SpiderEscapeLevel");

                // Сжимаем игрока до паучьего размера
                if (serverPlayer.m_20192_() > 0.4f) {
                    // onEntitySize gives the spider form an eye height of 0.35. An eye height
                    // above 0.4 means the size has not been recomputed yet, so a refresh is
                    // requested.
                    serverPlayer.m_6210_();
                }

                // Вешаем spider-эффекты: скорость, прыжок, ночное зрение
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, spiderLvl > 1 ? 1 : 0, false, false, false));
                // Buffs of 40 and 100 ticks are renewed every tick, so they last only while the
                // form lasts plus their remaining time.
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 1, false, false, false));
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0, false, false, false));

                // Авто-подъём по стенам при горизонтальном столкновении
                if (serverPlayer.f_19862_) {
                    Vec3 motion = serverPlayer.m_20184_();
                    // Vertical motion set to 0.22 on a horizontal collision lets the player climb
                    // a wall. Horizontal motion is kept unchanged.
                    serverPlayer.m_20334_(motion.f_82479_, 0.22, motion.f_82481_);
                    // Fall distance is zeroed at each climb step, so dropping off a wall after
                    // climbing deals no fall damage.
                    serverPlayer.f_19789_ = 0; // без урона от падения при подъёме по стене
                }

                // Фоновый звук раз в секунду
                if (serverPlayer.f_19797_ % 20 == 0) {
                    // A tick count divisible by 20 plays the sound once a second.
                    serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12435_, SoundSource.PLAYERS, 0.8f, 1.4f);
                }

                // Частицы у ног игрока
                if (serverPlayer.f_19797_ % 6 == 0) {
                    if (serverPlayer.m_9236_() instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_235898_, serverPlayer.m_20185_(), serverPlayer.m_20186_() + 0.1, serverPlayer.m_20189_(), 1, 0.15, 0.05, 0.15, 0.01);
                    }
                }

                // Показать таймер ActionBar
                float secondsLeft = spiderTimer / 20.0f;
                serverPlayer.m_5661_(Component.m_237110_("message.solderix.spider_mask_action", String.format(Locale.ROOT, "%.1f", secondsLeft)), true);

                // At 0, SpiderEscapeDying is raised before the lethal damage. The spider branch of
                // onLivingDeath sees it and skips a second rescue. SpiderEscapeActive and the
                // timer are cleared first so the form ends whatever the damage call does.
                if (spiderTimer <= 0) {
                    // Реальная смерть при завершении таймера SPIDER MASK!
                    serverPlayer.getPersistentData().m_128379_("SpiderEscapeDying", true);
                    serverPlayer.getPersistentData().m_128379_("SpiderEscapeActive", false);
                    serverPlayer.getPersistentData().m_128405_("SpiderEscapeTimer", 0);

                    // The morph is cleared and the size refreshed before the damage, so the player
                    // dies at normal size.
                    serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(maskCap -> clearPossession(serverPlayer, maskCap));
                    serverPlayer.m_6210_();
                    serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 0.8f);
                    serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.6f);
                    serverPlayer.m_5661_(Component.m_237115_("message.solderix.spider_time_out"), false);

                    // Прикончим игрока чистым уроном реальной смерти
                    serverPlayer.m_6469_(serverPlayer.m_9236_().m_269111_().m_287172_(), 10000.0f);
                    // The dying flag is lowered after the damage call returns. A later death is
                    // then eligible for the spider rescue again.
                    serverPlayer.getPersistentData().m_128379_("SpiderEscapeDying", false);
                } else {
                    // Only a timer still above 0 is stored back. The 0 case was already written
                    // above.
                    serverPlayer.getPersistentData().m_128405_("SpiderEscapeTimer", spiderTimer);
                }
            }

            // ── Периодическая проверка размеров игрока (раз в 0.25с) ──────
            // При смене морфа, размера слайма или режима паука пересчитываем размеры.
            if (serverPlayer.f_19797_ % 5 == 0) {
                // Every 5 ticks a size key is built from the form and slime size, for example
                // minecraft:slime:3 or spider_escape:0, and compared with LastServerDimKey.
                var cap = serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().orElse(null);
                String morph = (cap != null && cap.getPossessedMobType() != null) ? cap.getPossessedMobType() : "";
                int sSize = 0;
                if (cap != null && cap.hasPossessedMobNbt()) {
                    CompoundTag nbt = cap.getPossessedMobNbt();
                    // SlimeSize is written by the possession code. Without it, the mob data's Size
                    // tag is read and 1 added, the same rule onEntitySize uses, so both agree on
                    // the size.
                    if (nbt.m_128441_("SlimeSize")) sSize = nbt.m_128451_("SlimeSize");
                    else if (nbt.m_128441_("Size")) sSize = nbt.m_128451_("Size") + 1;
                }
                boolean spiderEsc = serverPlayer.getPersistentData().m_128471_("SpiderEscapeActive");
                String currentDimKey = (spiderEsc ? "spider_escape" : morph) + ":" + sSize;
                // A refresh is requested only when the key changes. onEntitySize does the actual
                // work and should not run every tick for a steady form.
                if (!currentDimKey.equals(serverPlayer.getPersistentData().m_128461_("LastServerDimKey"))) {
                    serverPlayer.getPersistentData().m_128359_("LastServerDimKey", currentDimKey);
                    serverPlayer.m_6210_();
                }
            }

            // ── СПАВН БРОДЯЧЕГО ТОРГОВЦА МАСКАМИ ──────────────
            if (serverPlayer.f_19797_ % 2400 == 0) { // Каждые 2 минуты (2400 тиков)
                // Checked only on ticks divisible by 2400. The cooldown is lowered by 2400 per
                // check, not per tick.
                int merchantCd = serverPlayer.getPersistentData().m_128451_("MaskMerchantSpawnCooldown");
                if (merchantCd > 0) {
                    // A cooldown of 30000 stays above 0 for 13 checks, reaching -1200 on the 13th.
                    // The spawn roll happens on the 14th check.
                    serverPlayer.getPersistentData().m_128405_("MaskMerchantSpawnCooldown", merchantCd - 2400);
                } else {
                    // Шанс 25% на каждый цикл спавна
                    if (serverPlayer.m_9236_().f_46441_.m_188501_() < 0.25f && !serverPlayer.m_5833_()) {
                        // A 25% roll per check, skipped while the m_5833_ check on the player is
                        // true. A failed roll sets no cooldown, so the next chance is 2400 ticks
                        // later.
                        ServerLevel sl = serverPlayer.m_284548_();
                        double angle = sl.f_46441_.m_188500_() * Math.PI * 2.0;
                        // The angle is uniform around the player and the distance runs from 16 up
                        // to just under 28 blocks.
                        double dist = 16.0 + sl.f_46441_.m_188500_() * 12.0; // дистанция 16 - 28 блоков

                        // Casting to int truncates toward zero, so a negative coordinate such as
                        // -3.7 becomes -3, not -4.
                        int spawnX = (int) (serverPlayer.m_20185_() + Math.cos(angle) * dist);
                        int spawnZ = (int) (serverPlayer.m_20189_() + Math.sin(angle) * dist);
                        // The spawn height is the top of the surface heightmap at that column, so
                        // the merchant spawns on the highest surface there.
                        int spawnY = sl.m_6924_(Heightmap.Types.WORLD_SURFACE, spawnX, spawnZ);
                        BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);

                        // Проверяем опору под ногами и свободное место на два блока вверх
                        if (sl.m_8055_(spawnPos.m_7495_()).m_60804_(sl, spawnPos.m_7495_()) && sl.m_46859_(spawnPos) && sl.m_46859_(spawnPos.m_7494_())) {
                            // A spawn needs a block below with a face to stand on and two free
                            // blocks. If this fails, nothing spawns and no cooldown is set.
                            WanderingMaskMerchantEntity merchant = new WanderingMaskMerchantEntity(ModEntities.WANDERING_MASK_MERCHANT.get(), sl);
                            // Adding 0.5 centres the merchant on the block.
                            merchant.m_6034_(spawnX + 0.5, spawnY, spawnZ + 0.5);
                            // The 24000 value is passed to the merchant as its time before
                            // leaving, the same number the next cooldown starts from.
                            merchant.m_35891_(24000); // Задержка до исчезновения
                            sl.m_7967_(merchant);

                            // Кулдаун следующего появления
                            serverPlayer.getPersistentData().m_128405_("MaskMerchantSpawnCooldown", 24000 + sl.f_46441_.m_188503_(24000));

                            // Звуки появления
                            sl.m_5594_(null, spawnPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.5f, 1.0f);
                            // After a spawn the next cooldown is 24000 plus up to 23999. At 2400
                            // per check that is 10 to 20 checks of waiting.
                            sl.m_5594_(null, spawnPos, SoundEvents.f_11852_, SoundSource.NEUTRAL, 1.2f, 1.4f);

                            // Частицы
                            for (int i = 0; i < 30; i++) {
                                // Thirty passes spawn two particle kinds scattered within half a
                                // block of the column centre and up to 2 blocks high.
                                sl.m_8767_(ParticleTypes.f_123760_,
                                        spawnX + 0.5 + (sl.f_46441_.m_188500_() - 0.5) * 1.0,
                                        spawnY + sl.f_46441_.m_188500_() * 2.0,
                                        spawnZ + 0.5 + (sl.f_46441_.m_188500_() - 0.5) * 1.0,
                                        1, 0, 0.05, 0, 0.05);
                                sl.m_8767_(ParticleTypes.f_235898_,
                                        spawnX + 0.5 + (sl.f_46441_.m_188500_() - 0.5) * 1.0,
                                        spawnY + sl.f_46441_.m_188500_() * 2.0,
                                        spawnZ + 0.5 + (sl.f_46441_.m_188500_() - 0.5) * 1.0,
                                        1, 0, 0.05, 0, 0.02);
                            }
                            // The arrival message goes only to the player whose tick spawned the
                            // merchant.
                            serverPlayer.m_5661_(Component.m_237115_("message.solderix.merchant_arrived"), false);
                        }
                    }
                }
            }
        }

        // ── CAPABILITY TICK ──────────────
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(maskCap -> tickMaskEffects(player, maskCap));

        // The mist step and Beyond Death timers below run on the server only. The capability tick
        // just above runs on both sides, and tickMaskEffects splits its own work by side.
        if (!player.m_9236_().m_5776_()) {
            // ── MIST STEP (ФОРМА ТУМАНА) ────────────────────────────────────────
            int mistCd = player.getPersistentData().m_128451_("MistStepCooldown");
            // The mist step cooldown counts down on its own, whether or not the form is active.
            if (mistCd > 0) {
                player.getPersistentData().m_128405_("MistStepCooldown", mistCd - 1);
            }
            // While MistStepTicks is above 0, the tick lowers it and forces the ghost state. On
            // the tick it reaches 0, deactivateMistStep is called after the forcing, so the
            // restore is the last write.
            int mistTicks = player.getPersistentData().m_128451_("MistStepTicks");
            if (mistTicks > 0) {
                mistTicks--;
                player.getPersistentData().m_128405_("MistStepTicks", mistTicks);

                // Принудительное состояние призрака (No-Clip и полёт)
                player.f_19794_ = true;
                // Fall distance and the two ability flags are rewritten every tick, so anything
                // that resets them mid-form is overridden on the next tick.
                player.f_19789_ = 0;
                player.m_150110_().f_35936_ = true;
                player.m_150110_().f_35935_ = true;

                // Отображение тумана частицами
                if (player.m_9236_() instanceof ServerLevel sl) {
                    // Three particle kinds are spawned around the player each tick of the form.
                    sl.m_8767_(ParticleTypes.f_123777_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), 4, 0.35, 0.45, 0.35, 0.01);
                    sl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 0.4, player.m_20189_(), 2, 0.25, 0.25, 0.25, 0.01);
                    sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 3, 0.3, 0.3, 0.3, 0.01);

                    // ── БЕЗУМИЕ ТУМАНА (уровень 3+) ─────
                    // Мобы, задетые туманом, сходят с ума и нападают на случайного соседа.
                    int mistLvl = player.getPersistentData().m_128451_("MistStepLevel");
                    // At level 3 or above, mobs in the player's box grown by 1.2 are maddened for
                    // 240 ticks. Puppets and mobs still maddened are filtered out, so each mob is
                    // maddened and heard once per madness period.
                    if (mistLvl >= 3) {
                        AABB hitbox = player.m_20191_().m_82400_(1.2);
                        List<Mob> nearbyMobs = sl.m_6443_(Mob.class, hitbox,
                                m -> m.m_6084_() && !m.getPersistentData().m_128471_("IsPuppet") && m.getPersistentData().m_128451_("MistMadnessTicks") <= 0);
                        // Each maddened mob gets sounds, particles above its head and a new
                        // target. The madness itself is then carried on by onLivingTick.
                        for (Mob mob : nearbyMobs) {
                            // Безумие на 12 секунд (240 тиков)
                            mob.getPersistentData().m_128405_("MistMadnessTicks", 240);
                            // Звуки безумия
                            sl.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), SoundEvents.f_12228_, SoundSource.HOSTILE, 1.2f, 0.7f);
                            sl.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), SoundEvents.f_215750_, SoundSource.HOSTILE, 0.8f, 1.6f);
                            // Частицы вокруг и над головой моба
                            sl.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(), 15, 0.3, 0.4, 0.3, 0.05);
                            sl.m_8767_(ParticleTypes.f_123792_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.2, mob.m_20189_(), 5, 0.2, 0.2, 0.2, 0.02);
                            sl.m_8767_(ParticleTypes.f_123765_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(), 10, 0.3, 0.3, 0.3, 0.02);

                            // Натравливаем на случайного моба в радиусе 16 блоков
                            List<Mob> potentialTargets = sl.m_6443_(Mob.class, mob.m_20191_().m_82400_(16.0),
                                    other -> other != mob && other.m_6084_() && !other.getPersistentData().m_128471_("IsPuppet"));
                            // The random pick covers every live non-puppet mob within 16 blocks of
                            // the maddened mob, including other maddened mobs. With none nearby,
                            // the mob keeps its old target.
                            if (!potentialTargets.isEmpty()) {
                                Mob targetMob = potentialTargets.get(sl.f_46441_.m_188503_(potentialTargets.size()));
                                mob.m_6710_(targetMob);
                                mob.m_6703_(targetMob);
                            }
                        }
                    }
                }

                // Информация на action-bar
                if (mistTicks % 10 == 0) {
                    // The action bar refreshes when the remaining ticks are a multiple of 10.
                    // Values 60, 50 and 40 show 3.0, 2.5 and 2.0 seconds.
                    player.m_5661_(Component.m_237110_("message.solderix.mist_form_duration", String.format(Locale.ROOT, "%.1f", mistTicks / 20.0f)), true);
                }

                // Авто-деактивация по завершении времени
                if (mistTicks <= 0) {
                    // Deactivation needs a ServerPlayer. A plain Player with the counter at 0
                    // keeps the forced state until something else clears it.
                    if (player instanceof ServerPlayer sp) {
                        SoulTransferActionC2SPacket.deactivateMistStep(sp);
                    }
                }
            }

            // BEYOND DEATH & SOUL NOVA TICK
            int bdCd = player.getPersistentData().m_128451_("BeyondDeathCooldown");
            // Both cooldowns count down here on the server and are only compared with 0 elsewhere.
            if (bdCd > 0) player.getPersistentData().m_128405_("BeyondDeathCooldown", bdCd - 1);
            int novaCd = player.getPersistentData().m_128451_("SoulNovaCooldown");
            if (novaCd > 0) player.getPersistentData().m_128405_("SoulNovaCooldown", novaCd - 1);

            // While the undead form is active, the tick shows the hits left and ends the form once
            // the player is back at full health.
            if (player.getPersistentData().m_128471_("BeyondDeathActive")) {
                int hitsRem   = player.getPersistentData().m_128451_("BeyondDeathHitsRemaining");
                int hitsTotal = player.getPersistentData().m_128451_("BeyondDeathTotalHits");

                // Показываем оставшиеся удары на экране каждые 20 тиков
                if (player.f_19797_ % 20 == 0) {
                    // The label is hard-coded with a colour prefix. It shows the skeleton name at
                    // one hit left and the zombie name otherwise, matching the morph that
                    // onLivingHurt sets.
                    String formName = hitsRem == 1 ? "§fСкелет" : "§2Зомби";
                    player.m_5661_(Component.m_237110_("message.solderix.undead_hits_rem", formName, hitsRem, hitsTotal), true);
                }

                // При полном здоровье форма нежити снимается.
                if (player.m_21223_() >= player.m_21233_()) {
                    // Healing to full ends the form early without setting BeyondDeathSpent. The
                    // dead mask rescue in onLivingDeath can then fire again once the cooldown
                    // ends.
                    player.getPersistentData().m_128473_("BeyondDeathActive");
                    player.getPersistentData().m_128473_("BeyondDeathHitsRemaining");
                    player.getPersistentData().m_128473_("BeyondDeathTotalHits");
                    player.getPersistentData().m_128473_("BeyondDeathSpent");

                    // Кулдаун по уровню (из BeyondDeathLevel)
                    int lvl = Math.max(1, player.getPersistentData().m_128451_("BeyondDeathLevel"));
                    // The level is read as at least 1 before the key is removed, so a missing
                    // level counts as level 1.
                    player.getPersistentData().m_128473_("BeyondDeathLevel");
                    // The cooldown depends on the level: 4200 ticks at level 2, 2400 at level 3,
                    // and 6000 at level 1 or any level above 3.
                    int cooldownTicks = switch (lvl) {
                        case 2  -> 4200;          // 3.5 мин КД
                        case 3  -> 2 * 60 * 20;   // 2 мин КД
                        default -> 5 * 60 * 20;   // 5 мин КД
                    };
                    player.getPersistentData().m_128405_("BeyondDeathCooldown", cooldownTicks);

                    // Возвращаем обычный облик игрока
                    LazyOptional<PlayerMaskCapability> cap = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                    // With no capability the mask stays empty, and the sync below sends an empty
                    // mask together with the empty morph.
                    ItemStack mask = ItemStack.f_41583_;
                    if (cap.isPresent()) {
                        cap.resolve().get().setPossessedMobType("");
                        mask = cap.resolve().get().getMask();
                    }
                    // Morph attributes are cleared on both kinds of Player. The sync and effects
                    // below need a ServerPlayer.
                    MorphAttributeManager.clearMorphAttributes(player);

                    if (player instanceof ServerPlayer sp) {
                        SoldeRixNetwork.syncMaskToTracking(sp, mask, "");

                        // Эффекты
                        ServerLevel sl = sp.m_284548_();
                        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.2f, 1.2f);
                        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12616_, SoundSource.PLAYERS, 1.5f, 1.2f);
                        for (int burst = 0; burst < 30; burst++) {
                            double px = player.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * 1.0;
                            double py = player.m_20186_() + 0.5 + sl.f_46441_.m_188500_() * 1.5;
                            double pz = player.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * 1.0;
                            sl.m_8767_(ParticleTypes.f_123750_, px, py, pz, 1, 0, 0.1, 0, 0.05);
                            sl.m_8767_(ParticleTypes.f_123767_, px, py, pz, 1, 0, 0.1, 0, 0.05);
                        }
                    }
                    // The message receives minutes and, only when there is a remainder, the
                    // seconds with an s suffix. 4200 ticks is 210 seconds, sent as 3 and 30 s;
                    // 2400 ticks is 120 seconds, sent as 2 and an empty string.
                    int cdSec = cooldownTicks / 20;
                    player.m_5661_(Component.m_237110_("message.solderix.beyond_death_healed", cdSec / 60, cdSec % 60 > 0 ? (cdSec % 60) + " s" : ""), false);
                }
            }
        }
    }

    /**
     * Decides which entities count as humanoid for puppet enslavement and soul possession. Any
     * other type needs the Beast Possession enchantment in those two paths. Tests are by class, so
     * subclasses of each listed type count too.
     */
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

    /**
     * Applies the mod's damage rules in a fixed order. Early returns stop later blocks: mist step,
     * an absorbed Beyond Death hit, void immunity, puppet self-protection and projection blindage
     * each return. Blocks that only change the amount read it fresh, so each sees the value left
     * by the block before.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // attackerEntity may be null when the source has no causing entity. Every later use of it
        // is guarded by an instanceof test.
        Entity attackerEntity = event.getSource().m_7639_();

        // While MistStepTicks is above 0, every hit on the player is cancelled, including the
        // kinds handled further down.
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
            // The Beyond Death shield absorbs all hits except the last. With 3 total hits, the
            // first two are cancelled (3 to 2, then 2 to 1, which turns the form into a skeleton).
            // The third hit lands and ends the shield.
            if (beyondDeathVictim.getPersistentData().m_128471_("BeyondDeathActive") && !beyondDeathVictim.m_9236_().m_5776_()) {

                int hits = beyondDeathVictim.getPersistentData().m_128451_("BeyondDeathHitsRemaining");
                // The total is read as at least 1, so the hits-left message never shows a total of
                // 0.
                int totalHits = Math.max(1, beyondDeathVictim.getPersistentData().m_128451_("BeyondDeathTotalHits"));

                // Any count above 1 absorbs the hit completely, however large its damage.
                if (hits > 1) {
                    event.setCanceled(true); // Assorbe l'impatto

                    hits--;
                    // The count is stored before the morph check, so at one hit left the tick
                    // display switches to the skeleton label.
                    beyondDeathVictim.getPersistentData().m_128405_("BeyondDeathHitsRemaining", hits);

                    // Invulnerabilità temporanea dopo il colpo assorbito
                    beyondDeathVictim.f_19802_ = 20;

                    // --- INNESCO: EVOLVE TO SKELETON (ONE HIT LEFT) ---
                    if (hits == 1) {
                        // At one hit left the morph switches from zombie to skeleton. The
                        // capability type, the attributes and the tracked sync all get the same
                        // id.
                        String transformedId = "minecraft:skeleton";

                        // Syncroniza Capability e Proxy Item
                        beyondDeathVictim.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                            cap.setPossessedMobType(transformedId);
                        });
                        // The mask is read separately after the type is set, so the sync pairs the
                        // current worn mask with the skeleton id.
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
                        // Shows the hits left and the total, for example 2 and 3 after the first
                        // absorbed hit of a level 2 shield.
                        beyondDeathVictim.m_5661_(Component.m_237110_("message.solderix.undead_shield_hits", hits, totalHits), true);
                    }
                    // The return skips every later block, so an absorbed hit also triggers no soul
                    // nova, infusion or puppet reaction.
                    return;
                } else if (hits <= 1) {
                    // --- TERMINAZIONE: fine dello scudo e avvio del cooldown ---
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathActive");
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathHitsRemaining");
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathTotalHits");
                    beyondDeathVictim.getPersistentData().m_128473_("BeyondDeathLevel");
                    beyondDeathVictim.getPersistentData().m_128379_("BeyondDeathSpent", true);
                    beyondDeathVictim.getPersistentData().m_128405_("BeyondDeathCooldown", 6000);
                    if (beyondDeathVictim instanceof ServerPlayer bdSp) {
                        // The morph is cleared only on a ServerPlayer. The rest of this handler
                        // still runs for this hit.
                        bdSp.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> clearPossession(bdSp, cap));
                    }
                }
            }
        }

        // --- LOGICA DIRETTA DANNI ---
        if (victim instanceof ServerPlayer victimSP && !victimSP.m_9236_().m_5776_()) {
            // triggerSoulNova reads the incoming amount before the puppet link split below, so the
            // nova decision uses the full hit.
            victimSP.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> triggerSoulNova(event, victimSP, cap));
        }

        // --- PUPPET LINK SHARING DAMAGE ---
        if (victim instanceof Player linkVictim && !linkVictim.m_9236_().m_5776_() && event.getAmount() > 0.0f && !event.getSource().m_276093_(DamageTypes.f_268724_) && !linkVictim.getPersistentData().m_128471_("PuppetLinkSplitting")) {
            // The worn mask comes from the capability, with the head slot as fallback when the
            // capability is empty. Either a Puppeteer or an Ego Mask works if it carries the link
            // enchantment.
            ItemStack wornMask = linkVictim.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_);
            if (wornMask.m_41619_()) {
                wornMask = linkVictim.m_6844_(EquipmentSlot.HEAD);
            }
            if (!wornMask.m_41619_() && (wornMask.m_150930_(ModItems.PUPPETEER_MASK.get()) || wornMask.m_150930_(ModItems.EGO_MASK.get()))) {
                // The enchantment level only gates the feature. The split is the same at every
                // level above 0.
                int linkLevel = EnchantmentHelper.m_44843_(ModEnchantments.PUPPET_LINK.get(), wornMask);
                if (linkLevel > 0) {
                    AABB searchBox = linkVictim.m_20191_().m_82400_(32.0D);
                    // Puppets within 32 blocks whose PuppetMaster UUID matches the victim share
                    // the hit. A puppet without a stored master is skipped.
                    List<Mob> nearbyPuppets = linkVictim.m_9236_().m_6443_(Mob.class, searchBox, peer -> {
                        if (!peer.m_6084_()) return false;
                        if (!peer.getPersistentData().m_128471_("IsPuppet")) return false;
                        if (!peer.getPersistentData().m_128403_("PuppetMaster")) return false;
                        return linkVictim.m_20148_().equals(peer.getPersistentData().m_128342_("PuppetMaster"));
                    });
                    if (!nearbyPuppets.isEmpty()) {
                        // The player counts as one participant. 12 damage with three puppets
                        // becomes 3 for the player and 3 for each puppet.
                        int participants = nearbyPuppets.size() + 1;
                        float originalDamage = event.getAmount();
                        float splitDamage = originalDamage / participants;
                        event.setAmount(splitDamage);
                        // PuppetLinkSplitting is set while the shares are dealt, so damage that
                        // comes back to the player through them does not split again. The finally
                        // block clears it even if a hurt call throws.
                        linkVictim.getPersistentData().m_128379_("PuppetLinkSplitting", true);
                        try {
                            // The puppets are hurt by a new source built from the victim's own
                            // damage sources, not by the original source.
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
                                // The beam has twice the distance in whole blocks as steps, capped
                                // at 12. A puppet 4.6 blocks away gives (int)4.6 = 4, times 2 is 8
                                // steps, so 9 points from ratio 0 to 1.
                                int steps = Math.min(12, (int) Math.sqrt(linkVictim.m_20280_(peer)) * 2);
                                for (int step = 0; step <= steps; step++) {
                                    // Math.max keeps the division safe when steps is 0, for a
                                    // puppet under one block away. One point is then drawn at
                                    // ratio 0.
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
            // The damage type check or a message id containing outOfWorld counts as void damage.
            // This is the same type the puppet link refuses to split.
            if (event.getSource().m_276093_(DamageTypes.f_268724_) ||
                    event.getSource().m_19385_().contains("outOfWorld")) {

                ItemStack maskLost = voidPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_);

                // A Wanderer Mask in the capability makes the player immune to this damage. The
                // head slot is not checked here.
                if (!maskLost.m_41619_() && maskLost.m_150930_(ModItems.WANDERER_MASK.get())) {
                    event.setCanceled(true); // Immune to fall in void!

                    // An unawakened mask starts the awakening on every void hit. An awakened one
                    // only cancels the damage.
                    boolean alreadyAwakened = maskLost.m_41782_() && maskLost.m_41783_().m_128471_("Awakened");
                    if (!alreadyAwakened) {
                        VoidCorridorManager.triggerWandererAwakening(voidPlayer);
                    }
                    // Returning skips every later block, so void hits never reach infusion,
                    // puppets or doll effects.
                    return;
                }
            }
        }

        // ==========================================
        // === WEAPON INFUSION ===
        // ==========================================
        if (victim instanceof Player) {
            Player armorWearer = (Player) victim;
            // Each infused armor piece gets one call with the current amount and a setter. Pieces
            // run in order, and each sees the amount left by the one before.
            for (ItemStack armor : armorWearer.m_6168_()) {
                if (WeaponInfusionHandler.hasInfusion(armor)) {
                    WeaponInfusionHandler.handleArmorHurt(armorWearer, event.getSource(), attackerEntity, armor, event.getAmount(), event::setAmount);
                }
            }
        }

        if (attackerEntity instanceof Player attacker) {
            // An infused main-hand item gets the hit after armor handling, so a defender's armor
            // reduction is already applied to the amount it sees.
            if (!attacker.m_21205_().m_41619_()) {
                if (WeaponInfusionHandler.hasInfusion(attacker.m_21205_())) {
                    WeaponInfusionHandler.handleWeaponHit(victim, attacker, attacker.m_21205_(), event.getAmount(), event::setAmount);
                }
            }
            // Mask effects run after the weapon hit, so the Blood Frenzy multiplier scales the
            // amount the weapon left.
            attacker.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> handleHurtMaskEffects(attacker, victim, event, cap));
        }

        // ==========================================
        // === DEFENDER MASK HANDLING ===
        // ==========================================
        if (victim instanceof Player defender && attackerEntity instanceof LivingEntity aggressor && aggressor != defender) {
            // When a player is hurt by a living attacker other than themself, the player's puppets
            // are turned on that attacker.
            defender.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(defCap -> aggroPuppetsOnAttacker(aggressor, defender, defCap));
        }

        // --- DOLL SUMMON PUPPET OFFENSIVE IMMUNITY & DEFENSE ---
        if (attackerEntity instanceof LivingEntity attackerMob && attackerMob.getPersistentData().m_128471_("IsPuppet") && attackerMob.getPersistentData().m_128403_("PuppetMaster")) {
            // A puppet's stored PuppetMaster is compared with the victim's UUID to tell a master
            // from any other victim.
            UUID masterUUID = attackerMob.getPersistentData().m_128342_("PuppetMaster");

            if (victim instanceof Player player && player.m_20148_().equals(masterUUID)) {
                // The master is shielded only while the capability mask is the Puppeteer Mask.
                // Without it, the puppet's hit lands.
                boolean hasPuppeteerMask = player.getCapability(PlayerMaskProvider.PLAYER_MASK).map(cap
                        -> cap.getMask().m_150930_(ModItems.PUPPETEER_MASK.get()
                )).orElse(false);

                if (hasPuppeteerMask) {
                    // The Puppeteer mask creates a control barrier, preventing its own puppets from harming it!
                    event.setCanceled(true);
                    if (attackerMob instanceof Mob puppetMob) {
                        // The puppet's target is cleared so it does not keep swinging at its
                        // master.
                        puppetMob.m_6710_(null);
                    }
                    return;
                }
            } else if (victim.getPersistentData().m_128471_("IsPuppet")) {
                // Puppets can NEVER hit each other (regardless of owner/master)
                event.setCanceled(true);
                // A puppet hitting any other puppet is always cancelled, whoever owns either.
                // Target, last attacker and path are all cleared.
                if (attackerMob instanceof Mob puppetMob) {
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
            // A soul-projected player whose saved doll upgrade list (string tags, type 8) contains
            // retaliation_core strikes back on any damage above 0. This runs before the projection
            // blindage below, so even a killing blow triggers it.
            if (dollVictim.getPersistentData().m_128471_("IsSoulProjected") && dollVictim.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                ListTag upgs = dollVictim.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                boolean hasRetaliation = false;
                for (int i = 0; i < upgs.size(); i++) {
                    if ("retaliation_core".equals(upgs.m_128778_(i))) {
                        hasRetaliation = true;
                        break;
                    }
                }

                if (hasRetaliation && event.getAmount() > 0) {
                    ServerLevel sl = dollVictim.m_284548_();
                    sl.m_5594_(null, dollVictim.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    sl.m_8767_(ParticleTypes.f_235902_, dollVictim.m_20185_(), dollVictim.m_20186_() + 0.8D, dollVictim.m_20189_(), 1, 0, 0, 0, 0);
                    sl.m_8767_(ParticleTypes.f_235898_, dollVictim.m_20185_(), dollVictim.m_20186_() + 0.8D, dollVictim.m_20189_(), 25, 0.5, 0.5, 0.5, 0.08);

                    AABB blastArea = dollVictim.m_20191_().m_82400_(6.0D);
                    // Hostile monsters within 6 blocks and the entity behind the current hit are
                    // affected. Any other entity in range is left alone.
                    List<LivingEntity> enemies = sl.m_6443_(LivingEntity.class, blastArea, e ->
                            e != dollVictim && (e instanceof Monster || (event.getSource().m_7639_() != null && e.equals(event.getSource().m_7639_()))));

                    for (LivingEntity enemy : enemies) {
                        // Entities allied with the player are skipped even when they match the
                        // filter.
                        if (enemy != dollVictim && !enemy.m_7307_(dollVictim)) {
                            double dx = enemy.m_20185_() - dollVictim.m_20185_();
                            double dz = enemy.m_20189_() - dollVictim.m_20189_();
                            // The 0.1 floor on the horizontal distance avoids dividing by zero for
                            // an enemy standing at the player's exact x and z.
                            double dist = Math.max(0.1D, Math.sqrt(dx * dx + dz * dz));

                            // Knockback of strength 1.5 in the direction computed from the
                            // horizontal offset, followed by 6 damage.
                            enemy.m_147240_(1.5D, -(dx) / dist, -(dz) / dist);
                            enemy.m_6469_(dollVictim.m_269291_().m_269425_(), 6.0f);
                        }
                    }
                }
            }
        }

        // --- UNIVERSAL LIFE DOLL PROJECTION BLINDAGE ---
        if (victim instanceof Player projVictim) {
            // If the hit would bring a soul-projected player to 0 health or below, it is cancelled
            // and the soul returns home. The test uses the amount before the doll modifiers below.
            if (projVictim.getPersistentData().m_128471_("IsSoulProjected") && event.getAmount() >= projVictim.m_21223_()) {
                event.setCanceled(true);
                // Health is set to 4 on the projected body before the return call runs.
                projVictim.m_21153_(4.0f); // Reset HP body to two hearts

                // The whole inventory is dropped first, while the player is still at the projected
                // position, and the soul is returned after.
                if (projVictim instanceof ServerPlayer sp) {
                    // Drop ALL inventory items on the ground
                    projVictim.m_150109_().m_36071_();

                    SoulTransferActionC2SPacket.returnSoulToOriginalBody(sp);
                    sp.m_5661_(Component.m_237115_("message.solderix.puppet_destroyed_return"), true);
                }
                return;
            }
            // Material weaknesses of doll morphs are applied after the blindage test above.
            projVictim.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> applyDollDamageModifiers(event, projVictim, cap));
        }

        // --- NOTIFY OWNER WHEN DORMANT BODY IS ATTACKED ---
        if (victim.getPersistentData().m_128471_("IsDormantPlayerBody") && victim.getPersistentData().m_128403_("OriginalPlayerUUID")) {
            // An entity flagged as a dormant player body messages its owner on every hurt event.
            // The owner is looked up by UUID in the server's player list, and nothing is sent
            // while the owner is offline.
            UUID originalUUID = victim.getPersistentData().m_128342_("OriginalPlayerUUID");
            if (originalUUID != null && victim.m_20194_() != null) {
                ServerPlayer realPlayer = victim.m_20194_().m_6846_().m_11259_(originalUUID);
                if (realPlayer != null) {
                    realPlayer.m_5661_(Component.m_237115_("message.solderix.body_under_attack"), true);
                }
            }
        }
    }

    /**
     * Runs the mod's death rules in order. The totem and infection rescues return at once. The
     * trial binding, spider and Beyond Death rescues each test !event.isCanceled(), so at most one
     * of them fires. Blocks without that test still run after a cancel that did not return.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();

        // Dying inside the Inner Self trial sends the player back out of the arena
        if (dead instanceof ServerPlayer serverPlayer
                && serverPlayer.getPersistentData().m_128471_("InInnerSelfTrial")) {
            // Dying in the trial returns the player as a loss. The death itself is not cancelled
            // here, so the rescues below can still apply.
            InnerSelfArenaManager.returnFromArena(serverPlayer, false);
        }

        // Ego Mask Totem of Soul Preservation
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            // A player inside a totem aura tied to the Ego Mask is saved at most once per 1200
            // game ticks.
            if (TotemBlockEntity.isInsideTotemAura(player.m_9236_(), player.m_20183_(), ModItems.EGO_MASK.get())) {
                final String totemKey = "EgoTotemSaveTime";
                long lastTime = player.getPersistentData().m_128454_(totemKey);
                long currentTime = player.m_9236_().m_46467_();
                // The gap since the stored save time must be at least 1200. A second death 1000
                // ticks after a save is not prevented. With no stored time, the first check passes
                // whenever the game time is at least 1200.
                if (currentTime - lastTime >= 1200) {
                    player.getPersistentData().m_128356_(totemKey, currentTime);
                    // Cancel the death event
                    event.setCanceled(true);
                    // Health is set to 6 and two reset calls run before the three effects are
                    // added, so the new effects are kept.
                    player.m_21153_(6.0f);
                    player.m_20095_();
                    player.m_21219_();
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0, false, false, true));
                    // Visual & Audio feedback
                    if (player instanceof ServerPlayer sp) {
                        ServerLevel sl = sp.m_284548_();
                        sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        for (int i = 0; i < 35; i++) {
                            double px = sp.m_20185_() + (sp.m_217043_().m_188500_() - 0.5D) * 1.2D;
                            double py = sp.m_20186_() + 0.5D + sp.m_217043_().m_188500_() * 1.5D;
                            double pz = sp.m_20189_() + (sp.m_217043_().m_188500_() - 0.5D) * 1.2D;
                            sl.m_8767_(ParticleTypes.f_123767_, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.35D);
                            sl.m_8767_(ParticleTypes.f_123746_, px, py, pz, 1, 0.0D, 0.05D, 0.0D, 0.02D);
                        }
                        sp.m_5661_(Component.m_237115_("message.solderix.ego_totem_soul_saved"), true);
                    }
                    // The return skips every later block, including dormant body cleanup and the
                    // puppet and kill handling.
                    return; // Soul preserved!
                }
            }
        }

        // ── Dormant Player Body death check ──────────────────────────────────
        if (dead.getPersistentData().m_128471_("IsDormantPlayerBody") && dead.getPersistentData().m_128403_("OriginalPlayerUUID")) {
            // When a dormant body dies while its owner is still projected, the inventory saved at
            // projection time (compound tags, type 10) drops from the body. The owner is then
            // pulled back and killed.
            UUID origUuid = dead.getPersistentData().m_128342_("OriginalPlayerUUID");
            if (origUuid != null && dead.m_20194_() != null) {
                ServerPlayer origPlayer = dead.m_20194_().m_6846_().m_11259_(origUuid);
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
                        // The saved inventory key is removed before the kill, so the owner's own
                        // death handling below finds nothing to drop a second time.
                        origPlayer.getPersistentData().m_128473_("SoulSavedPlayerInv");
                    }
                    // 2. Force the soul back and kill the player
                    origPlayer.getPersistentData().m_128379_("IsSoulProjected", false);
                    // The projected flag is cleared and the morph reset before the lethal damage,
                    // so the owner dies in their normal form.
                    origPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK)
                            .ifPresent(cap -> resetOriginalPlayerPossession(origPlayer, cap));
                    // 10000 damage from the level's damage sources is used so that the death goes
                    // through the normal death handlers, including this one.
                    origPlayer.m_6469_(dead.m_9236_().m_269111_().m_287172_(), 10000.0F);
                    origPlayer.m_5661_(Component.m_237115_("message.solderix.body_destroyed"), false);
                }
            }
        }

        // ── Soul-projected player (or one possessing a mob) died: remove their dormant body clone ──
        if (dead instanceof Player player && (player.getPersistentData().m_128471_("IsSoulProjected") || player.getPersistentData().m_128403_("SoulDormantBodyUUID"))) {
            // A projected or possessing player who dies loses the body left behind at the stored
            // origin, and the saved inventory is dropped.
            if (player instanceof ServerPlayer sp) {
                player.getPersistentData().m_128379_("IsSoulProjected", false);
                String dim = player.getPersistentData().m_128461_("SoulOrigDim");
                double ox = player.getPersistentData().m_128459_("SoulOrigX");
                double oy = player.getPersistentData().m_128459_("SoulOrigY");
                double oz = player.getPersistentData().m_128459_("SoulOrigZ");

                // An empty SoulOrigDim falls back to the overworld key, so a missing dimension
                // searches there.
                ResourceLocation dimLoc = new ResourceLocation(dim.isEmpty() ? "minecraft:overworld" : dim);
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                ServerLevel targetLevel = sp.m_20194_().m_129880_(dimKey);
                boolean savedInvDropped = false;
                if (targetLevel != null) {
                    // Wooden dolls (and doll subclasses) within 32 blocks of the stored origin are
                    // searched in the stored dimension.
                    List<WoodenDollEntity> clones = targetLevel.m_45976_(WoodenDollEntity.class, new AABB(ox-32, oy-32, oz-32, ox+32, oy+32, oz+32));
                    for (WoodenDollEntity c : clones) {
                        if (c.getPersistentData().m_128471_("IsDormantPlayerBody") && c.getPersistentData().m_128403_("OriginalPlayerUUID")) {
                            // A doll matches when it is a dormant body whose OriginalPlayerUUID
                            // equals the dead player's. Each matching doll drops the saved items
                            // and is removed.
                            if (player.m_20148_().equals(c.getPersistentData().m_128342_("OriginalPlayerUUID"))) {
                                if (player.getPersistentData().m_128441_("SoulSavedPlayerInv")) {
                                    ListTag savedInv = player.getPersistentData().m_128437_("SoulSavedPlayerInv", 10);
                                    for (int i = 0; i < savedInv.size(); i++) {
                                        CompoundTag tag = savedInv.m_128728_(i);
                                        ItemStack st = ItemStack.m_41712_(tag);
                                        if (!st.m_41619_()) c.m_19983_(st);
                                    }
                                    savedInvDropped = true;
                                }
                                c.m_146870_();
                            }
                        }
                    }
                }
                // When no matching body dropped the items, they drop at the dead player instead,
                // so they are never lost.
                if (!savedInvDropped && player.getPersistentData().m_128441_("SoulSavedPlayerInv")) {
                    ListTag savedInv = player.getPersistentData().m_128437_("SoulSavedPlayerInv", 10);
                    for (int i = 0; i < savedInv.size(); i++) {
                        ItemStack st = ItemStack.m_41712_(savedInv.m_128728_(i));
                        if (!st.m_41619_()) player.m_19983_(st);
                    }
                }
                // The saved inventory key is removed in both cases, so a later death cannot drop
                // the same items again.
                player.getPersistentData().m_128473_("SoulSavedPlayerInv");

                player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(cap -> clearPossession(player, sp, cap));
            }
        }

        // ── Wooden doll / ArmorStand destroyed — notify bound voodoo dolls ──
        if (dead instanceof WoodenDollEntity || dead instanceof ArmorStand) {
            // Dormant player bodies are handled above
            if (!dead.getPersistentData().m_128471_("IsDormantPlayerBody") && dead.m_20194_() != null) {
                // Destroyed wooden dolls and armor stands notify the voodoo dolls bound to their
                // UUID. Dormant bodies are excluded because the blocks above handle them.
                VoodooDollItem.onBoundEntityDestroyed(dead.m_20194_(), dead.m_20148_());
            }
        }

        // ── Puppeteer: subjugate killer if Infection enchantment ─────────────
        if (!dead.m_9236_().m_5776_() && !(dead instanceof Player)) {
            Entity killer = event.getSource().m_7639_();
            // A non-player killed by a puppet whose master is in the same level and wears a
            // Puppeteer Mask with Infection may be revived as the master's puppet.
            if (killer instanceof Mob kpuppet
                    && kpuppet.getPersistentData().m_128471_("IsPuppet")
                    && kpuppet.getPersistentData().m_128403_("PuppetMaster")) {

                UUID masterUuid = kpuppet.getPersistentData().m_128342_("PuppetMaster");
                // The master is found in the dead entity's level, so a master in another dimension
                // never subjugates.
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
                            // The count scans every entity in the server level and includes only
                            // live puppets whose PuppetMaster matches this master.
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
                                // An unsealed mask is a Puppet Mask stack with no tag or with no
                                // SealedMobData. The first such inventory slot is used.
                                if (st.m_150930_(ModItems.PUPPET_MASK.get()) && (!st.m_41782_() || !st.m_41783_().m_128441_("SealedMobData"))) { maskSlot = i; break; }
                            }
                            // Five existing puppets still allow a sixth. At six, nothing happens
                            // and the mob dies normally.
                            if (puppetCount < 6 && maskSlot != -1) {
                                // One Puppet Mask is used up from that slot before the death is
                                // cancelled.
                                master.m_150109_().m_8020_(maskSlot).m_41774_(1);
                                event.setCanceled(true);
                                // The mob is healed to full and two reset calls run before the
                                // puppet keys are written.
                                dead.m_21153_(dead.m_21233_());
                                dead.m_20095_();
                                dead.m_21219_();
                                // Subjugate
                                dead.getPersistentData().m_128362_("PuppetMaster", master.m_20148_());
                                dead.getPersistentData().m_128379_("IsPuppet", true);
                                dead.getPersistentData().m_128359_("PuppetMasterName", master.m_6302_());
                                dead.getPersistentData().m_128405_("PuppetMode", 0);
                                if (dead instanceof Mob m) {
                                    m.m_6710_(null); m.m_6703_(null);
                                    m.m_21573_().m_26573_(); m.m_21530_();
                                    // The head slot gets a new Puppet Mask, and the following call
                                    // sets the value 0 for that slot.
                                    m.m_8061_(EquipmentSlot.HEAD,
                                        new ItemStack(ModItems.PUPPET_MASK.get()));
                                    m.m_21409_(EquipmentSlot.HEAD, 0f);
                                }
                                for (Mob m : serverLevel.m_6443_(
                                        Mob.class, dead.m_20191_().m_82400_(64),
                                        e -> e.getPersistentData().m_128471_("IsPuppet"))) {
                                    // Other puppets within 64 blocks that were targeting the
                                    // revived mob drop it, so the new puppet is not attacked by
                                    // its new allies.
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
                                // Returning skips every later block, including death explosion,
                                // drops and kill credit for this mob.
                                return;
                            }
                        }
                    }
                }
            }
        }

        // ── Puppeteer Death Explosion enchantment check ───────────────────
        if (!dead.m_9236_().m_5776_() && dead.getPersistentData().m_128471_("IsPuppet") && dead.getPersistentData().m_128403_("PuppetMaster")) {
            // A dying puppet explodes when its master is in the same level and wears a Puppeteer
            // Mask with Death Explosion.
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
                        // Every living entity within 5 blocks of the dead puppet is a candidate.
                        List<LivingEntity> victims = serverLevel.m_45976_(LivingEntity.class, blastArea);
                        for (LivingEntity victim : victims) {
                            // The master and every puppet, including the dead one itself, are
                            // spared. Everything else takes 18 damage.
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
            // After any death, puppets within 48 blocks whose target is the dead entity, or is no
            // longer alive, lose their target and path.
            AABB area = dead.m_20191_().m_82400_(48.0);
            List<Mob> puppets = dead.m_9236_().m_6443_(Mob.class, area, e -> e.getPersistentData().m_128471_("IsPuppet"));
            for (Mob puppet : puppets) {
                if (puppet.m_5448_() == dead || (puppet.m_5448_() != null && !puppet.m_5448_().m_6084_())) {
                    puppet.m_6710_(null);
                    puppet.m_6703_(null);
                    puppet.m_21573_().m_26573_();
                    // Mode 0 puppets walk back to a present master who wears the Puppeteer Mask.
                    // Mode 2 puppets walk to PatrolHome. Mode 1 puppets stay where they are.
                    int mode = puppet.getPersistentData().m_128451_("PuppetMode");
                    // Resume the puppet's mode if the master is present and wears the puppeteer mask
                    if (puppet.getPersistentData().m_128403_("PuppetMaster")) {
                        UUID masterUuid = puppet.getPersistentData().m_128342_("PuppetMaster");
                        Player master = dead.m_9236_().m_46003_(masterUuid);
                        if (master != null) {
                            LazyOptional<PlayerMaskCapability> capOpt = master.getCapability(PlayerMaskProvider.PLAYER_MASK);
                            boolean wearsPuppeteerMask = capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get());
                            if (wearsPuppeteerMask) {
                                if (mode == 0) {
                                    puppet.m_21573_().m_5624_(master, 1.25);
                                } else if (mode == 2) {
                                    long patrolVal = puppet.getPersistentData().m_128454_("PatrolHome");
                                    // A PatrolHome of 0 means no home was stored, and the puppet's
                                    // own position is used.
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
            // The killer is the causing entity if it is a player, otherwise the last player that
            // hurt the dead entity. A mob finished by fire after a player's hit still credits that
            // player.
            Player playerKiller = null;
            if (event.getSource().m_7639_() instanceof Player p) {
                playerKiller = p;
            } else if (dead.m_21188_() instanceof Player p2) {
                playerKiller = p2;
            }
            // Puppeteer progress needs a ServerPlayer killer so the mask change can be synced.
            if (playerKiller instanceof ServerPlayer serverKiller) {
                serverKiller.getCapability(PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(cap -> handlePuppeteerDeath(serverKiller, dead, cap));
            }
        }

        // ── Sacrifice near a mask table awaiting a sacrifice ─────────────────
        if (!dead.m_9236_().m_5776_() && !(dead instanceof Player)) {
            // Blocks within 3 horizontally and 2 vertically of the death position are searched for
            // a mask table awaiting a sacrifice.
            if (dead.m_9236_() instanceof ServerLevel serverLevel) {
                BlockPos deadPos = dead.m_20183_();
                for (int dx = -3; dx <= 3; dx++) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dz = -3; dz <= 3; dz++) {
                            BlockPos checkPos = deadPos.m_7918_(dx, dy, dz);
                            if (serverLevel.m_7702_(checkPos) instanceof MaskTableBlockEntity tableBe) {
                                if (tableBe.getRitualPhase() == MaskTableBlockEntity.RitualPhase.AWAITING_SACRIFICE) {
                                    // The table accepts the sacrifice only when the exact death
                                    // position lies inside its altar area.
                                    if (SoulSandAltarValidator.isWithinAltarArea(checkPos, dead.m_20185_(), dead.m_20186_(), dead.m_20189_())) {
                                        tableBe.onEntitySacrificed(serverLevel, dead);
                                        // The break ends only the innermost loop, so a table at
                                        // another x or y offset can also receive the same
                                        // sacrifice.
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
            // Every warden death spawns a Soul Heart, whatever killed it, as an item entity placed
            // straight into the level.
            ItemEntity heartDrop = new ItemEntity(warden.m_9236_(), warden.m_20185_(), warden.m_20186_() + 0.5, warden.m_20189_(), new ItemStack(ModItems.SOUL_HEART.get()));
            heartDrop.m_32064_();
            warden.m_9236_().m_7967_(heartDrop);
        }

        // The trial of death binding runs only when no earlier rescue cancelled the death.
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(cap -> bindEgoMaskByTrialOfDeath(player, event, cap));
        }

        // ── Ego Mask death protection: Spider Escape ─────────────
        if (dead instanceof Player player && !player.m_9236_().m_5776_() && !event.isCanceled()) {
            // Find the Ego Mask — check capability first, then worn head slot
            ItemStack egoMask = ItemStack.f_41583_;
            // The Ego Mask is found in the capability first, then in the head slot.
            LazyOptional<PlayerMaskCapability> egoCapProt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (egoCapProt.isPresent() && egoCapProt.resolve().get().getMask().m_150930_(ModItems.EGO_MASK.get())) {
                egoMask = egoCapProt.resolve().get().getMask();
            } else if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.EGO_MASK.get())) {
                egoMask = player.m_6844_(EquipmentSlot.HEAD);
            }

            // The mask must be owned, meaning it carries the SoulBound or Awakened tag.
            if (!egoMask.m_41619_()) {
                // Determine ownership: must be an owned Ego Mask (soul-bound/awakened)
                boolean isOwnMask = egoMask.m_41782_() && (
                    egoMask.m_41783_().m_128471_("SoulBound") ||
                    egoMask.m_41783_().m_128471_("Awakened")
                );
                int spiderEscapeLvl = EnchantmentHelper.m_44843_(ModEnchantments.SPIDER_ESCAPE.get(), egoMask);
                boolean alreadySpider = player.getPersistentData().m_128471_("SpiderEscapeActive");
                // SpiderEscapeDying is raised by the player tick while it kills the player at
                // timeout, so that death is not rescued again.
                boolean isDyingTimeout = player.getPersistentData().m_128471_("SpiderEscapeDying");

                // The spider cooldown is not tested here. Only the active form and the timeout
                // flag block this rescue.
                if (isOwnMask && spiderEscapeLvl > 0 && !alreadySpider && !isDyingTimeout) {
                    event.setCanceled(true);

                    // Spider form duration: Level 1 = 20s, Level 2 = 35s, Level 3 = 50s
                    int durationTicks = spiderEscapeLvl == 1 ? 400 : spiderEscapeLvl == 2 ? 700 : 1000;

                    // Health is set to 6 before the spider keys are written, so the player
                    // survives with three hearts.
                    player.m_21153_(6.0f); // Restore 3 hearts
                    player.m_20095_();
                    player.m_21219_();

                    // Mark spider secondary life active
                    player.getPersistentData().m_128379_("SpiderEscapeActive", true);
                    // Timer, total and level are stored. The player tick reads the timer and
                    // level; SpiderEscapeTotal is written here and by onItemToss.
                    player.getPersistentData().m_128405_("SpiderEscapeTimer", durationTicks);
                    player.getPersistentData().m_128405_("SpiderEscapeTotal", durationTicks);
                    player.getPersistentData().m_128405_("SpiderEscapeLevel", spiderEscapeLvl);

                    // Spider escape cooldown in ticks
                    player.getPersistentData().m_128405_("SpiderEscapeCooldown", 1200);

                    // Morph into the spider form
                    String spiderKey = "solderix:spider_mask";
                    // The spider key is a mod id rather than an entity type. onEntitySize matches
                    // it directly instead of looking it up.
                    egoCapProt.ifPresent(cap -> cap.setPossessedMobType(spiderKey));
                    MorphAttributeManager.applyMorphAttributes(player, spiderKey);
                    // The size refresh right after the morph gives the small hitbox immediately,
                    // before the next 5-tick check.
                    player.m_6210_();

                    if (player instanceof ServerPlayer sp2) {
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
            // The Dead Mask is found in the capability first, then in the head slot.
            ItemStack wornDeadMask = ItemStack.f_41583_;
            LazyOptional<PlayerMaskCapability> capOptBD = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (capOptBD.isPresent() && capOptBD.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) {
                wornDeadMask = capOptBD.resolve().get().getMask();
            } else if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) {
                wornDeadMask = player.m_6844_(EquipmentSlot.HEAD);
            }

            if (!wornDeadMask.m_41619_()) {
                int beyondDeathLvl = EnchantmentHelper.m_44843_(ModEnchantments.BEYOND_DEATH.get(), wornDeadMask);
                // The rescue needs the enchantment, a cooldown of 0 or less, no active form, and
                // BeyondDeathSpent unset.
                int cd = player.getPersistentData().m_128451_("BeyondDeathCooldown");
                boolean alreadyActive = player.getPersistentData().m_128471_("BeyondDeathActive");
                boolean spent = player.getPersistentData().m_128471_("BeyondDeathSpent");

                if (beyondDeathLvl > 0 && cd <= 0 && !alreadyActive && !spent) {
                    event.setCanceled(true);
                    // Health is set to 4 on a rescue, a lower value than the spider and totem
                    // rescues give.
                    player.m_21153_(4.0f);
                    player.m_20095_();
                    player.m_21219_();

                    // totalHits is 1 plus the level. Level 2 gives 3 hits, which onLivingHurt
                    // spends one per hit.
                    int totalHits = 1 + beyondDeathLvl;
                    player.getPersistentData().m_128379_("BeyondDeathActive", true);
                    player.getPersistentData().m_128405_("BeyondDeathHitsRemaining", totalHits);
                    player.getPersistentData().m_128405_("BeyondDeathTotalHits", totalHits);
                    // The level is stored so the full-health exit in the player tick can pick the
                    // matching cooldown.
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
                        // A Dead Mask wearer who cannot be rescued loses all shield keys,
                        // including BeyondDeathSpent, and the cooldown restarts at 6000.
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
            Player killerPlayer = null;
            // Soul Keeper uses the same killer rule as the Puppeteer block above: the causing
            // player, or else the last player that hurt the entity.
            if (event.getSource().m_7639_() instanceof Player p) killerPlayer = p;
            else if (dead.m_21188_() instanceof Player p2) killerPlayer = p2;
            if (killerPlayer != null) {
                final Player fKiller = killerPlayer;
                killerPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(cap -> harvestSoulForSoulKeeper(fKiller, dead, cap));
            }
        }

        // ── Masquerade mob drops and Puppeteer boss summoning ─────────────────
        if (dead.getPersistentData().m_128471_("IsMasqueradeMob") && !dead.m_9236_().m_5776_() && dead.m_9236_() instanceof ServerLevel serverLevel) {
            // Half of masquerade mob deaths drop a powder. Each of the eight is picked with 1 in 8
            // odds and comes in stacks of 1 or 2.
            if (serverLevel.f_46441_.m_188501_() < 0.50f) {
                ItemStack powder;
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
                // Powders and runes are spawned at the dead mob as item entities rather than added
                // to a drop list.
                dead.m_19983_(powder);
            }
            // Independently of the powder roll, 15% of deaths drop one of nine runes, each with
            // equal odds.
            if (serverLevel.f_46441_.m_188501_() < 0.15f) {
                ItemStack rune;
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

            // Only a ServerPlayer that is the direct causing entity counts. Credit through an
            // earlier hit does not apply here.
            if (event.getSource().m_7639_() instanceof ServerPlayer player) {
                 boolean hasMaskInHand = false;
                 LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                 if (capOpt.isPresent() && !capOpt.resolve().get().getMask().m_41619_()) {
                     hasMaskInHand = true;
                 }
                 // A non-empty capability mask or any MaskItem on the head qualifies the kill.
                 if (hasMaskInHand || player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof MaskItem) {
                     int currentKills = player.getPersistentData().m_128451_("MasqueradeKills") + 1;
                     // The tenth qualifying kill tries to summon the boss. Kills one to nine are
                     // stored and announced.
                     if (currentKills >= 10) {
                         // Check if a Puppeteer is already alive within a 128 block radius
                         AABB checkArea = player.m_20191_().m_82400_(128.0D);
                         List<DeadPuppeteerEntity> existingBosses = serverLevel.m_6443_(DeadPuppeteerEntity.class, checkArea, livingEntity -> livingEntity.m_6084_());
                         // With no live puppeteer within 128 blocks, the count resets and one is
                         // summoned. With one alive, the count is held at 9, so the next kill
                         // tries again.
                         if (existingBosses.isEmpty()) {
                             // Reset kills
                             player.getPersistentData().m_128405_("MasqueradeKills", 0);

                             // Find spawning position: put it directly in front of the player
                             double spawnDist = 10.0D;
                             // Yaw in degrees becomes radians, and -sin and +cos give the facing
                             // direction. Yaw 0 puts the boss 10 blocks along +z; yaw 90 puts it
                             // 10 blocks along -x.
                             double angle = player.m_146908_() * (Math.PI / 180.0D);
                             double spawnX = player.m_20185_() - Math.sin(angle) * spawnDist;
                             double spawnZ = player.m_20189_() + Math.cos(angle) * spawnDist;
                             double spawnY = player.m_20186_();

                             // Ensure it's on the ground (prevent spawning inside the ceiling/floor)
                             BlockPos spawnPos = new BlockPos((int)spawnX, (int)spawnY, (int)spawnZ);
                             // The scan runs from 4 below to 4 above the truncated point. It takes
                             // the first height with a solid position below and two free
                             // positions. With none, the player's height is kept.
                             for (int dy = -4; dy <= 4; dy++) {
                                 BlockPos testPos = spawnPos.m_6630_(dy);
                                 if (!serverLevel.m_46859_(testPos.m_7495_()) && serverLevel.m_46859_(testPos) && serverLevel.m_46859_(testPos.m_7494_())) {
                                     spawnY = testPos.m_123342_();
                                     break;
                                 }
                             }

                             // Spawn the boss!
                             DeadPuppeteerEntity puppeteer = new DeadPuppeteerEntity(ModEntities.DEAD_PUPPETEER.get(), serverLevel);
                             // The x and z stay fractional while the ground search used the
                             // truncated position.
                             puppeteer.m_6034_(spawnX, spawnY, spawnZ);
                             // The boss starts with the killing player as its target.
                             puppeteer.m_6710_(player);
                             serverLevel.m_7967_(puppeteer);

                             // Title broadcast to every player in the level
                             for (ServerPlayer p : serverLevel.m_6907_()) {
                                 // The title timing arguments are fade-in, stay and fade-out in
                                 // ticks. Each player in the level receives the title, subtitle,
                                 // sounds and chat message.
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
                         // The stored count is only raised on kills below the threshold. The tenth
                         // kill sets it to 0 or 9 above.
                         player.getPersistentData().m_128405_("MasqueradeKills", currentKills);
                         player.m_5661_(Component.m_237110_("message.solderix.masquerade_blood_spilled", currentKills), true);
                     }
                 }
             }
        }
    }

    // Handles various game events.
    // Prevents Dead Man's Mask wearers from eating anything but rotten flesh.
    @SubscribeEvent
    public static void onLivingUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof Player player) {
            // Food items, or items with the EAT use animation, are checked when use starts.
            // Blocking them there means eating never begins.
            ItemStack usedItem = event.getItem();
            // Edible items, or items that are eaten with the EAT animation
            if (usedItem.m_41614_() || (usedItem.m_41720_().m_41472_() && usedItem.m_41780_() == UseAnim.EAT)) {
                // The Dead Mask counts whether it is in the capability or on the head.
                boolean wearsDeadMask = false;
                var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;
                else if (player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;

                // Every edible item except the allowed one is cancelled, with a sound, particles
                // and a message.
                if (wearsDeadMask && !usedItem.m_150930_(Items.f_42583_)) {
                    event.setCanceled(true);
                    // Feedback: theatrical "nauseous jaw snap"
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11952_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.7f);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12598_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.4f);
                    if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 6, 0.2, 0.2, 0.2, 0.05);
                    }
                    player.m_5661_(Component.m_237115_("message.solderix.dead_man_eat_flesh"), true);
                }
            }
        }
    }
    // Feeds a Dead Man's Mask wearer who finishes eating rotten flesh.
    @SubscribeEvent
    public static void onLivingUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        // On the server, finishing the allowed item while wearing the Dead Mask removes one effect
        // and adds food. This makes the one permitted food a real meal.
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            ItemStack usedItem = event.getItem();
            if (usedItem.m_150930_(Items.f_42583_)) {
                boolean wearsDeadMask = false;
                var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;
                else if (player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;

                if (wearsDeadMask) {
                    // The effect removal runs after the item finished, so it clears what eating
                    // just applied.
                    player.m_21195_(net.minecraft.world.effect.MobEffects.f_19612_);
                    // Satisfy hunger
                    player.m_36324_().m_38707_(2, 0.8f);
                    player.m_5661_(Component.m_237115_("message.solderix.dead_man_fed"), true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
        // Infusion lines are added to every tooltip first, then a fixed line for two specific
        // items.
        com.solderix.forge.WeaponInfusionHandler.appendTooltip(event.getItemStack(), event.getToolTip());
        
        var stack = event.getItemStack();
        if (stack.m_150930_(ModItems.SOUL_HEART.get())) {
            event.getToolTip().add(net.minecraft.network.chat.Component.m_237115_("tooltip.solderix.soul_heart"));
        } else if (stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
            event.getToolTip().add(net.minecraft.network.chat.Component.m_237115_("tooltip.solderix.enhanced_blank_mask"));
        }
    }

    @SubscribeEvent
    public static void onLivingFall(net.minecraftforge.event.entity.living.LivingFallEvent event) {
        // An alchemical bounce handles the fall first and returns when it has acted, so morph fall
        // rules never see that fall.
        if (com.solderix.architect.AlchemicalBlockManager.handleEntityBounce(event.getEntity(), event)) return;

        // A morph whose mob takes no fall damage cancels the fall event entirely.
        if (event.getEntity() instanceof Player player) {
            player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> cancelFallForMorph(event, cap));
        }
    }

    /**
     * Applies alchemical block physics, deep bleed and mist madness to living entities.
     */
    @SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        // Only the server applies these effects.
        if (living.m_9236_().m_5776_()) return;

        // Alchemical block effects run for every living entity each tick, before the bleed and
        // madness logic.
        com.solderix.architect.AlchemicalBlockManager.applyEntityPhysicalEffects(living);

        // Handle Deep Bleed
        int bleed = living.getPersistentData().m_128451_("DeepBleedTicks");
        // DeepBleedTicks deals 1 damage whenever the value before the decrement is a multiple of
        // 20. A bleed of 100 hurts at 100, 80, 60, 40 and 20: five times.
        if (bleed > 0) {
            living.getPersistentData().m_128405_("DeepBleedTicks", bleed - 1);
            if (bleed % 20 == 0) {
                if (living.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    living.m_6469_(living.m_269291_().m_269425_(), 1.0f); // Periodic HP loss
                    sl.m_8767_(ParticleTypes.f_123797_, living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5D, living.m_20189_(), 5, 0.2, 0.2, 0.2, 0.05);
                }
            }
        }

        // Handle Mist Madness
        if (living instanceof net.minecraft.world.entity.Mob mob && mob.m_6084_()) {
            // MistMadnessTicks counts down from the 240 set by mist step. Particles show when the
            // remaining value is a multiple of 15.
            int madness = mob.getPersistentData().m_128451_("MistMadnessTicks");
            if (madness > 0) {
                madness--;
                mob.getPersistentData().m_128405_("MistMadnessTicks", madness);

                // Haze and static particle cloud
                if (madness % 15 == 0) {
                    if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123792_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.25D, mob.m_20189_(), 2, 0.15, 0.1, 0.15, 0.02);
                        sl.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5D, mob.m_20189_(), 2, 0.2, 0.2, 0.2, 0.01);
                    }
                }

                // Target switching: if the target is lost or is a player, switch to a random non-puppet mob within 16 blocks
                if (mob.m_5448_() == null || !mob.m_5448_().m_6084_() || mob.m_5448_() instanceof Player) {
                    if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        // A mob without a live target, or one aimed at a player, picks a random
                        // live non-puppet mob within 16 blocks. This repeats each tick until one
                        // is found.
                        java.util.List<Mob> others = sl.m_6443_(Mob.class, mob.m_20191_().m_82400_(16.0), other -> other != mob && other.m_6084_() && !other.getPersistentData().m_128471_("IsPuppet"));
                        if (!others.isEmpty()) {
                            Mob newTarget = others.get(sl.f_46441_.m_188503_(others.size()));
                            mob.m_6710_(newTarget);
                            mob.m_6703_(newTarget);
                        }
                    }
                }
            }

            // Visual Effect for Masquerade - every 6 ticks to reduce particle count
            if (mob.getPersistentData().m_128471_("IsMasqueradeMob") && mob.f_19797_ % 6 == 0) {
                if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123784_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.6D, mob.m_20189_(), 2, 0.25, 0.25, 0.25, 0.02);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        // Decides whether a target change is vetoed. Rules that cancel return, except the player
        // and merchant protections, which let later checks run.
        LivingEntity attacker = event.getEntity();
        LivingEntity target = event.getNewTarget();

        // 0a. Totem Aura Protection (Creeper)
        if ((attacker instanceof Creeper creeper)) {
            // A creeper inside a Creeper Mask totem aura, or aiming at something inside one, keeps
            // no new target. Its swelling is also stopped, the same as in onExplosionStart.
            if (com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(creeper.m_9236_(), creeper.m_20183_(), ModItems.CREEPER_MASK.get()) ||
                (target != null && com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(target.m_9236_(), target.m_20183_(), ModItems.CREEPER_MASK.get()))) {
                event.setCanceled(true);
                creeper.m_32283_(-1);
                return;
            }
        }

        // 0b. Totem Aura Protection (Enderman)
        if ((attacker instanceof EnderMan man)) {
            // An enderman inside, or aiming into, a Wanderer Mask totem aura is refused the new
            // target.
            if (com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(man.m_9236_(), man.m_20183_(), ModItems.WANDERER_MASK.get()) ||
                (target != null && com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(target.m_9236_(), target.m_20183_(), ModItems.WANDERER_MASK.get()))) {
                event.setCanceled(true);
                return;
            }
        }

        // 0c. Mist Step Stealth
        if (target instanceof Player p && p.getPersistentData().m_128451_("MistStepTicks") > 0) {
            // Mobs cannot target a player in mist form, and their current target is cleared too.
            event.setCanceled(true);
            if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                mob.m_6710_(null);
            }
            return;
        }

        // 0d. Mist Madness: maddened mobs ignore players
        if (attacker.getPersistentData().m_128451_("MistMadnessTicks") > 0 && target instanceof Player) {
            // Maddened mobs refuse players as targets, which keeps their madness aimed at other
            // mobs.
            event.setCanceled(true);
            if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                mob.m_6710_(null);
            }
            return;
        }

        // 1. Puppet logic
        if (attacker.getPersistentData().m_128471_("IsPuppet") && attacker.getPersistentData().m_128403_("PuppetMaster")) {
            // Puppets refuse these new targets: their master while the master wears the Puppeteer
            // Mask, any other puppet, a dead or removed entity, and anything at all in mode 1.
            // Clearing the target to null always passes.
            UUID masterUuid = attacker.getPersistentData().m_128342_("PuppetMaster");
            // If attempting to switch to a target
            if (target != null) {
                // CHECK: If target is the master and they are wearing Puppeteer Mask, they are immune
                if (target instanceof Player p && target.m_20148_().equals(masterUuid)) {
                    // For the master, only the capability mask counts, not the head slot.
                    var capOpt = p.getCapability(PlayerMaskProvider.PLAYER_MASK);
                    if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
                        event.setCanceled(true);
                        if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                            mob.m_6710_(null);
                        }
                        return;
                    }
                }
                
                // CHECK: If target is a puppet, prevent switching to it
                if (target.getPersistentData().m_128471_("IsPuppet")) {
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                    return;
                }

                // CHECK: If target is dead or removed, prevent switching
                if (!target.m_6084_() || target.m_213877_()) {
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                    return;
                }

                // If attempting to hit any other target (including the master), and in stay-still mode (mode 1)
                if (attacker.getPersistentData().m_128451_("PuppetMode") == 1) {
                    // Mode 1 is the wait mode set by the interaction toggle, so a waiting puppet
                    // never picks up a fight.
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                    return;
                }
            }
        }

        // 1. Player Targeting Protection
        if (target instanceof Player player) {
            // The one-element arrays let the capability lambda report back. Only the capability
            // mask is read here, not the head slot.
            boolean[] wearsInSlot = {false};
            boolean[] wearsDeadMask = {false};
            player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> readWornMaskForTargeting(wearsInSlot, wearsDeadMask, cap));
            // Creepers never target a Creeper Mask wearer.
            if (attacker instanceof Creeper && wearsInSlot[0]) {
                event.setCanceled(true);
            }
            
            // Dead Man's Mask: Undead avoidance
            if (wearsDeadMask[0] && attacker.m_6336_() == net.minecraft.world.entity.MobType.f_21641_) {
                // Cancel unless the wearer was the last one to hurt the attacker
                if (attacker.m_21188_() != player) {
                    // Undead mobs ignore a Dead Mask wearer unless the wearer was the last to hurt
                    // them, so hitting one brings it back into the fight.
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                }
            }
        }

        // 2. Merchant Targeting Protection
        if (target instanceof com.solderix.entity.custom.WanderingMaskMerchantEntity) {
            // Undead and monsters leave the merchant alone
            if (attacker.m_6336_() == net.minecraft.world.entity.MobType.f_21641_ || attacker instanceof net.minecraft.world.entity.monster.Monster) {
                // Monsters and undead mobs may not target the wandering mask merchant.
                event.setCanceled(true);
                if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                    mob.m_6710_(null);
                }
            }
        }
    }

    /**
     * Swaps a held mask onto an armor stand's DollMask data. Returns true for a mask on an armor
     * stand on both sides, so both sides cancel the interaction, but only the server changes
     * anything.
     */
    private static boolean handleSoulAnchorEntityInteract(Player player, Entity targetEntity, ItemStack held, InteractionHand hand) {
        if (held.m_41720_() instanceof com.solderix.item.custom.MaskItem && targetEntity instanceof net.minecraft.world.entity.decoration.ArmorStand stand) {
            if (!player.m_9236_().m_5776_()) {
                // The previous mask is rebuilt from the stored tag, or left empty if the stand had
                // none.
                ItemStack current = stand.getPersistentData().m_128441_("DollMask") ? ItemStack.m_41712_(stand.getPersistentData().m_128469_("DollMask")) : ItemStack.f_41583_;
                // One item is taken off the held stack, so a stack of masks keeps the rest in
                // hand.
                ItemStack maskToEquip = held.m_41620_(1);
                stand.getPersistentData().m_128365_("DollMask", maskToEquip.m_41739_(new net.minecraft.nbt.CompoundTag()));
                // The old mask is given back only while the abilities flag checked here is clear,
                // the same flag that skips consuming items elsewhere in this class.
                if (!player.m_150110_().f_35937_) {
                    if (held.m_41619_()) player.m_21008_(hand, current);
                    else if (!current.m_41619_() && !player.m_150109_().m_36054_(current)) player.m_36176_(current, false);
                }
                stand.m_9236_().m_5594_(null, stand.m_20183_(), net.minecraft.sounds.SoundEvents.f_11675_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
                // The stand's new mask is synced to watchers. onStartTracking sends it to players
                // who start watching later.
                com.solderix.network.SoldeRixNetwork.syncEntityMaskToTracking(stand, maskToEquip);
            }
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Sends a watcher the stored mask of a dormant body (preferred) or of a doll or armor
        // stand. The morph type is empty and the soul count is 0.
        if (event.getTarget() instanceof net.minecraft.world.entity.LivingEntity living && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
            ItemStack mask = ItemStack.f_41583_;
            if (living.getPersistentData().m_128441_("DormantBodyMask")) {
                mask = ItemStack.m_41712_(living.getPersistentData().m_128469_("DormantBodyMask"));
            } else if (living.getPersistentData().m_128441_("DollMask")) {
                mask = ItemStack.m_41712_(living.getPersistentData().m_128469_("DollMask"));
            }
            if (!mask.m_41619_()) {
                // The packet goes to the watcher alone, keyed by the watched entity's id.
                com.solderix.network.SoldeRixNetwork.INSTANCE.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> sp), new com.solderix.network.packet.SyncMaskS2CPacket(living.m_19879_(), mask, "", 0));
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        Entity targetEntity = event.getTarget();
        ItemStack held = event.getItemStack();
        // Voodoo binding gets the first chance, then the armor stand mask swap. Each returns a
        // sided result so the hand swings only on the client.
        if (VoodooDollItem.handleEntityBinding(held, player, targetEntity)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }
        if (handleSoulAnchorEntityInteract(player, targetEntity, held, event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // An armor stand flagged IsInvertedChestStand stands in for the chest at ChestBlockPos.
        // Clicking it spills the chest's contents downward.
        if (event.getTarget() instanceof net.minecraft.world.entity.decoration.ArmorStand stand && stand.getPersistentData().m_128471_("IsInvertedChestStand")) {
            net.minecraft.core.BlockPos cPos = net.minecraft.core.BlockPos.m_122022_(stand.getPersistentData().m_128454_("ChestBlockPos"));
            net.minecraft.world.level.block.entity.BlockEntity be = event.getLevel().m_7702_(cPos);
            // When the stored position no longer holds a chest, the event is left alone and the
            // checks below run.
            if (be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(event.getLevel().m_5776_()));
                if (!event.getLevel().m_5776_() && event.getLevel() instanceof net.minecraft.server.level.ServerLevel sl) {
                    boolean hadItems = false;
                    for (int i = 0; i < chest.m_6643_(); i++) {
                        net.minecraft.world.item.ItemStack stack = chest.m_8020_(i);
                        if (!stack.m_41619_()) {
                            hadItems = true;
                            // Drop items out of the bottom of the chest
                            net.minecraft.world.entity.item.ItemEntity itemEntity = new net.minecraft.world.entity.item.ItemEntity(
                                sl,
                                cPos.m_123341_() + 0.5,
                                cPos.m_123342_() - 0.2,
                                cPos.m_123343_() + 0.5,
                                stack.m_41777_()
                            );
                            // Each item gets a sideways speed between -0.125 and 0.125 and a
                            // downward speed between -0.25 and -0.5.
                            itemEntity.m_20334_(
                                (sl.f_46441_.m_188500_() - 0.5) * 0.25,
                                -0.25 - sl.f_46441_.m_188500_() * 0.25,
                                (sl.f_46441_.m_188500_() - 0.5) * 0.25
                            );
                            itemEntity.m_32060_(); // default pickup delay
                            sl.m_7967_(itemEntity);
                        }
                    }
                    // Copies of each stack were spawned, so clearing the chest afterwards keeps
                    // the items from existing twice.
                    chest.m_6211_();
                    
                    // The sound differs when the chest was empty, so the player can tell nothing
                    // fell out.
                    if (hadItems) {
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_11749_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.7F);
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_11796_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.2F);
                        
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_12019_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
                        
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, cPos.m_123341_() + 0.5, cPos.m_123342_() - 0.1, cPos.m_123343_() + 0.5, 25, 0.3, 0.1, 0.3, 0.15);
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, cPos.m_123341_() + 0.5, cPos.m_123342_() - 0.1, cPos.m_123343_() + 0.5, 10, 0.2, 0.1, 0.2, 0.05);
                    } else {
                        // Empty chest sound
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_11747_, net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 1.3F);
                    }
                }
                return;
            }
        }
        // The normal (non-specific) interaction path starts here for every target that was not an
        // inverted chest stand.
        Player player = event.getEntity();
        net.minecraft.world.entity.Entity targetEntity = event.getTarget();
        ItemStack held = event.getItemStack();

        // Bind the target to a held Voodoo Doll
        if (com.solderix.item.custom.VoodooDollItem.handleEntityBinding(held, player, targetEntity)) {
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }

        // Capture Dimensional Rift Vessel
        if (held.m_150930_(ModItems.RIFT_VESSEL.get()) && !RiftVesselItem.isFilled(held) && targetEntity instanceof com.solderix.entity.custom.DimensionalRiftEntity rift) {
            // Both sides cancel, and the client plays the failure sound while the server sends the
            // message, so the feedback appears once.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(player.m_9236_().m_5776_()));

            // Temporary or return rifts cannot be sealed
            if (rift.isTemporary() || rift.hasReturnDestination() || rift.getPersistentData().m_128471_("NeverCapture") || rift.getPersistentData().m_128471_("IsTemporaryRift")) {
                // Rifts that are temporary, have a return destination, or carry NeverCapture or
                // IsTemporaryRift refuse to be sealed.
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.vessel_cannot_seal"), true);
                }
                return;
            }

            // Check if player wears Wanderer's Mask
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // A Wanderer Mask must be in the capability. The head slot is not checked.
            boolean wearsWandererMask = capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get());

            if (!wearsWandererMask) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.vessel_need_wanderer"), true);
                }
                return;
            }

            // Seal the rift (server-side logic)
            if (!player.m_9236_().m_5776_() && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                // The sealing itself runs only on the server.
                net.minecraft.server.level.ServerLevel serverLevel = serverPlayer.m_284548_();

                String targetDim;
                double destX, destY, destZ;
                if (rift.hasReturnDestination() && !rift.getReturnDimKey().isEmpty()) {
                    // One-way return rift: use specific return coordinates
                    targetDim = rift.getReturnDimKey();
                    destX = rift.getReturnX();
                    destY = rift.getReturnY();
                    destZ = rift.getReturnZ();
                } else {
                    // Standard rift: return to current dimension at rift's location
                    targetDim = serverLevel.m_46472_().m_135782_().toString();
                    destX = rift.m_20185_();
                    destY = rift.m_20186_();
                    destZ = rift.m_20189_();
                }

                // Determine display name based on target dimension
                String dimName;
                // The label is chosen by substring. A key containing nether gets the first label,
                // one containing end the second, and all others the third; a key such as
                // mymod:endless also gets the second.
                if (targetDim.contains("the_nether") || targetDim.contains("nether")) {
                    dimName = "Незер";
                } else if (targetDim.contains("the_end") || targetDim.contains("end")) {
                    dimName = "Энд";
                } else {
                    dimName = "Верхний мир";
                }

                // Create the filled vessel item
                ItemStack filledVessel = new ItemStack(ModItems.RIFT_VESSEL.get());
                // The filled vessel stores the dimension key, the destination coordinates and the
                // label in its tag.
                CompoundTag tag = filledVessel.m_41784_();
                tag.m_128379_("HasRift", true);
                tag.m_128359_("TargetDim", targetDim);
                tag.m_128347_("TargetX", destX);
                tag.m_128347_("TargetY", destY);
                tag.m_128347_("TargetZ", destZ);
                tag.m_128359_("TargetName", dimName);

                // Consume one empty vessel from the used stack
                held.m_41774_(1);

                // Give the filled vessel back
                if (!player.m_150109_().m_36054_(filledVessel)) {
                    // The filled vessel goes into the inventory, or is dropped at the player when
                    // the inventory is full.
                    player.m_36176_(filledVessel, false);
                }

                // Sealing effects
                serverLevel.m_5594_(null, rift.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_11771_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.2f);
                serverLevel.m_5594_(null, rift.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_12287_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.6f);

                // Spawn particle convergence effect
                for (int i = 0; i < 30; i++) {
                    double px = rift.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double py = rift.m_20186_() + serverLevel.f_46441_.m_188500_() * 1.5;
                    double pz = rift.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_,
                            px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                }

                // Remove the rift entity
                rift.m_146870_();

                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.vessel_captured"), true);
            }
            return;
        }

        // Toggle puppet follow/wait/patrol mode on right-click by its master (not for Wooden Dolls)
        if (!(targetEntity instanceof com.solderix.entity.custom.WoodenDollEntity) && targetEntity instanceof Mob puppetMob
                && puppetMob.getPersistentData().m_128471_("IsPuppet") && puppetMob.getPersistentData().m_128403_("PuppetMaster")
                && player.m_20148_().equals(puppetMob.getPersistentData().m_128342_("PuppetMaster"))
                && !held.m_150930_(ModItems.PUPPET_MASK.get())) {
            // The master's right-click on their own puppet is handled here, as long as the puppet
            // is not a doll and the held item is not a Puppet Mask. Both sides cancel with
            // SUCCESS.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);

            // Check Puppeteer's Mask requirements
            LazyOptional<PlayerMaskCapability> capOpt2 = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // Controlling puppets needs an awakened Puppeteer Mask in the capability.
            boolean wearsPuppeteerMask = capOpt2.isPresent() && capOpt2.resolve().get().getMask().m_150930_(com.solderix.item.ModItems.PUPPETEER_MASK.get()) &&
                    capOpt2.resolve().get().getMask().m_41782_() && capOpt2.resolve().get().getMask().m_41783_().m_128471_("Awakened");

            if (!wearsPuppeteerMask) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12616_, 1.0f, 0.5f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_need_awakened_puppeteer"), true);
                }
                return;
            }

            // Sneaking with Mask Recall seals the puppet into a Puppet Mask
            if (player.m_6144_()) {
                // Sneaking with Mask Recall seals the puppet. Sneaking without it falls through to
                // the mode change.
                boolean hasRecall = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                        com.solderix.enchantment.ModEnchantments.MASK_RECALL.get(),
                        capOpt2.resolve().get().getMask()
                ) > 0;

                if (hasRecall) {
                    if (!player.m_9236_().m_5776_()) {
                        // Serialize mob data
                        net.minecraft.nbt.CompoundTag mobTag = new net.minecraft.nbt.CompoundTag();
                        // The mob's full save data plus its registry id under id goes into
                        // SealedMobData, so the mob can be rebuilt from the mask. The infection
                        // path treats a mask with SealedMobData as used.
                        puppetMob.m_20240_(mobTag);
                        String typeKey = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES
                                .getKey(puppetMob.m_6095_()).toString();
                        mobTag.m_128359_("id", typeKey);

                        // Create sealed puppet mask item
                        net.minecraft.world.item.ItemStack sealedMask =
                                new net.minecraft.world.item.ItemStack(
                                        com.solderix.item.ModItems.PUPPET_MASK.get());
                        net.minecraft.nbt.CompoundTag tag =
                                sealedMask.m_41784_();
                        tag.m_128365_("SealedMobData", mobTag);
                        tag.m_128359_("SealedMobType", typeKey);
                        // SealedMobName keeps the display name at sealing time.
                        tag.m_128359_("SealedMobName",
                                puppetMob.m_7755_().getString());

                        // Remove mob from world
                        puppetMob.m_146870_();

                        // Return mask to player
                        if (!player.m_150109_().m_36054_(sealedMask)) {
                            // The sealed mask goes into the inventory, or is dropped when the
                            // inventory is full.
                            player.m_36176_(sealedMask, false);
                        }

                        // Sealing effects
                        ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                        serverLevel.m_5594_(null, player.m_20183_(),
                                net.minecraft.sounds.SoundEvents.f_11852_,
                                net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.2f);
                        for (int pi = 0; pi < 20; pi++) {
                            serverLevel.m_8767_(
                                    net.minecraft.core.particles.ParticleTypes.f_123760_,
                                    puppetMob.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                                    puppetMob.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0,
                                    puppetMob.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                                    1, 0.0, 0.1, 0.0, 0.1
                            );
                        }

                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_sealed"), true);
                    }
                    return;
                }
            }

            if (!player.m_9236_().m_5776_()) {
                int currentMode = puppetMob.getPersistentData().m_128451_("PuppetMode");
                // PuppetMode cycles modulo 3: 0 follow, 1 wait, 2 patrol. A missing mode reads as
                // 0, so the first click sets wait.
                int nextMode = (currentMode + 1) % 3;
                puppetMob.getPersistentData().m_128405_("PuppetMode", nextMode);

                if (nextMode == 0) {
                    puppetMob.m_6710_(null);
                    // Follow paths to the master at speed 1.25. tickMaskEffects keeps it following
                    // afterwards.
                    puppetMob.m_21573_().m_5624_(player, 1.25);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_mode_follow_master"), true);
                } else if (nextMode == 1) {
                    puppetMob.m_6710_(null);
                    puppetMob.m_21573_().m_26573_();
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_mode_wait"), true);
                } else if (nextMode == 2) {
                    puppetMob.m_6710_(null);
                    // Patrol stores the current block as PatrolHome, packed into a long.
                    // tickMaskEffects and onLivingDeath read it back and treat 0 as unset.
                    puppetMob.getPersistentData().m_128356_("PatrolHome", puppetMob.m_20183_().m_121878_());
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_mode_patrol_area"), true);
                }
                // The pitch rises with the mode: 1.2, 1.5 and 1.8.
                player.m_5496_(net.minecraft.sounds.SoundEvents.f_12210_.get(), 1.0f, 1.2f + nextMode * 0.3f);
            }
            return;
        }

        // Enslave a mob with a held Puppet Mask
        if (held.m_150930_(com.solderix.item.ModItems.PUPPET_MASK.get()) && targetEntity instanceof LivingEntity target && target.m_6084_() && !(target instanceof Player) && !(target instanceof com.solderix.entity.custom.WoodenDollEntity) && !(target instanceof ArmorStand)) {
            // Enslaving runs its checks in order: worn Puppeteer Mask, awakened, humanoid or Beast
            // Possession, health at or below the threshold. On the server it also needs fewer than
            // 6 puppets and 25 souls. Both sides run the first four checks so the client can play
            // the failure sound.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            // Check Puppeteer's Mask equipped
            LazyOptional<PlayerMaskCapability> capOpt3 = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            boolean wearsPuppeteerMask = capOpt3.isPresent() && capOpt3.resolve().get().getMask().m_150930_(com.solderix.item.ModItems.PUPPETEER_MASK.get());

            if (!wearsPuppeteerMask) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppeteer_mask_required"), true);
                }
                return;
            }

            ItemStack puppeteerMask = capOpt3.resolve().get().getMask();
            // Check if Puppeteer's Mask is awakened
            if (!puppeteerMask.m_41782_() || !puppeteerMask.m_41783_().m_128471_("Awakened")) {
                // The AwakenKills value is read for a hint but the message sent does not include
                // it.
                int kills = puppeteerMask.m_41782_() ? puppeteerMask.m_41783_().m_128451_("AwakenKills") : 0;
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppeteer_shard_hint"), true);
                }
                return;
            }

            // Beast Possession enchantment requirement check if mob is not humanoid!
            boolean isHumanoid = isHumanoidEntity(target);
            // Beast Possession is read from the worn Puppeteer Mask, the same stack the awakening
            // test used.
            boolean hasBeastPossession = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                    com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), puppeteerMask) > 0;

            if (!isHumanoid && !hasBeastPossession) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppeteer_requires_beast_enchant"), true);
                }
                return;
            }

            // Check mob HP threshold
            float maxHp = target.m_21233_();
            float currentHp = target.m_21223_();
            float requiredThreshold = getPossessionHpThreshold(target);
            // Half of max health normally, 15% for bosses. A 20-health mob passes at 10 and fails
            // at 10.5. A 300-health boss needs 45 or less.
            if (currentHp > maxHp * requiredThreshold) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    if (isBossEntity(target)) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.boss_resist"), true);
                    } else {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_hp_too_high"), true);
                    }
                }
                return;
            }

            if (!player.m_9236_().m_5776_()) {
                ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                // Check crowd capacity
                int puppetCount = 0;
                // The count covers every live puppet of this player across the whole server level,
                // not only nearby ones.
                for (net.minecraft.world.entity.Entity e : serverLevel.m_8583_()) {
                    if (e instanceof Mob m && m.m_6084_() && m.getPersistentData().m_128471_("IsPuppet")) {
                        if (m.getPersistentData().m_128403_("PuppetMaster") && player.m_20148_().equals(m.getPersistentData().m_128342_("PuppetMaster"))) {
                            puppetCount++;
                        }
                    }
                }
                
                // Six puppets already owned refuse a seventh.
                if (puppetCount >= 6) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_limit"), true);
                    return;
                }

                // Check soul cost (25)
                com.solderix.capability.PlayerMaskCapability cap = capOpt3.resolve().get();
                int soulCost = 25;
                // The 25-soul cost is checked against the capability's soul vessel. Nothing is
                // spent when it fails.
                if (cap.getSoulVessel() < soulCost) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_need_souls"), true);
                    return;
                }

                // Deduct soul and consume mask
                cap.consumeSoulVessel(soulCost);
                // Souls are taken and synced before the held Puppet Mask is used up. Every failure
                // earlier returns without spending anything.
                if (player instanceof ServerPlayer sp) com.solderix.network.SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
                held.m_41774_(1);

                // Establish mastery NBT
                target.getPersistentData().m_128362_("PuppetMaster", player.m_20148_());
                // The puppet keys written here are the ones every puppet check in this class
                // reads.
                target.getPersistentData().m_128379_("IsPuppet", true);
                target.getPersistentData().m_128359_("PuppetMasterName", player.m_6302_());
                target.getPersistentData().m_128405_("PuppetMode", 0);

                // Heal target to full HP upon possession
                target.m_21153_(target.m_21233_());

                // The new puppet's target, last attacker and path are cleared, and it receives a
                // Puppet Mask on its head.
                if (target instanceof Mob mob) {
                    mob.m_6710_(null);
                    mob.m_6703_(null);
                    mob.m_21573_().m_26573_();
                    mob.m_21530_();
                    mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(com.solderix.item.ModItems.PUPPET_MASK.get()));
                    mob.m_21409_(EquipmentSlot.HEAD, 0.0f);
                }

                // Make nearby puppets stop attacking the newly enslaved mob
                List<Mob> nearbyMobs = serverLevel.m_6443_(Mob.class, target.m_20191_().m_82400_(64.0), m -> m.getPersistentData().m_128471_("IsPuppet"));
                // Puppets within 64 blocks that were attacking the new puppet drop their target.
                for (Mob p : nearbyMobs) {
                    if (p.m_5448_() == target) {
                        p.m_6710_(null);
                        p.m_6703_(null);
                        p.m_21573_().m_26573_();
                    }
                }

                // Enslavement sound and particles
                serverLevel.m_5594_(null, target.m_20183_(), net.minecraft.sounds.SoundEvents.f_12049_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.2f);
                serverLevel.m_5594_(null, target.m_20183_(), net.minecraft.sounds.SoundEvents.f_11887_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 0.9f);
                for (int i = 0; i < 30; i++) {
                    double px = target.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double py = target.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
                    double pz = target.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123771_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.05);
                }

                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_enslaved"), false);
            }
            return;
        }

        // Start Soul Possession of mob if Soul Detachment is active
        boolean isDetached = player.m_21023_(com.solderix.effect.ModMobEffects.SOUL_DETACHMENT.get());
        // Soul Detachment or an active spider form lets the player possess a non-player living
        // entity.
        boolean isSpiderEscape = player.getPersistentData().m_128471_("SpiderEscapeActive");
        if ((isDetached || isSpiderEscape) && targetEntity instanceof LivingEntity target && target.m_6084_() && !(target instanceof Player)) {
            // Found valid target entity! Cancel interaction to override any other interactions
            event.setCanceled(true);
            // Both sides cancel with SUCCESS. The actual possession runs only on the server.
            event.setCancellationResult(InteractionResult.SUCCESS);

            // The server picks an Ego Mask to carry into the new body, leaves a body where the
            // player stood, moves the player, records doll data, removes the target, and stores
            // its type and data in the capability.
            if (!player.m_9236_().m_5776_()) {
                boolean isHumanoid = isHumanoidEntity(target);
                boolean[] hasBeastPossession = {false};
                net.minecraft.world.item.ItemStack[] egoStackToEquip = {net.minecraft.world.item.ItemStack.f_41583_};

                // Check the worn mask first
                player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                    // The worn Ego Mask is used as a copy. If it lacks Beast Possession the
                    // inventory is searched.
                    net.minecraft.world.item.ItemStack worn = cap.getMask();
                    if (worn.m_150930_(ModItems.EGO_MASK.get())) {
                        egoStackToEquip[0] = worn.m_41777_();
                        if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), worn) > 0) {
                            hasBeastPossession[0] = true;
                        }
                    }
                });

                if (!hasBeastPossession[0]) {
                    // Check inventory as fallback / preferred mask if multiple masks present
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        net.minecraft.world.item.ItemStack st = player.m_150109_().m_8020_(i);
                        if (st.m_150930_(ModItems.EGO_MASK.get())) {
                            // In the inventory search, the first Ego Mask only fills an empty
                            // choice. One with Beast Possession replaces it and ends the search.
                            if (egoStackToEquip[0].m_41619_()) {
                                egoStackToEquip[0] = st;
                            }
                            if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), st) > 0) {
                                hasBeastPossession[0] = true;
                                egoStackToEquip[0] = st;
                                break;
                            }
                        }
                    }
                }

                // Check Beast Possession enchantment if mob is not humanoid
                if (!isHumanoid && !hasBeastPossession[0]) {
                    // A non-humanoid target without Beast Possession fails on the server with a
                    // sound and a message.
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.7f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.possession_requires_beast_enchant"), true);
                    return;
                }

                float maxHp = target.m_21233_();
                float currentHp = target.m_21223_();
                // Wooden Dolls are always possessible (no HP restriction)
                boolean isDoll = target instanceof com.solderix.entity.custom.WoodenDollEntity;
                // Wooden dolls pass whatever their health; other targets use the threshold from
                // getPossessionHpThreshold.
                float requiredThreshold = getPossessionHpThreshold(target);
                boolean isHpReady = isDoll || currentHp <= maxHp * requiredThreshold;

                if (isHpReady) {
                    ServerLevel serverLevel = (ServerLevel) player.m_9236_();

                    BlockPos targetPos = target.m_20183_();

                    // Save original coordinates and rotations to track pre-possession state
                    double origX = player.m_20185_();
                    double origY = player.m_20186_();
                    double origZ = player.m_20189_();
                    float origYaw = player.m_146908_();
                    float origPitch = player.m_146909_();

                    // Ego Mask to store in the capability: one taken from the inventory leaves it
                    net.minecraft.world.item.ItemStack maskToSet = egoStackToEquip[0].m_41619_() ? new net.minecraft.world.item.ItemStack(ModItems.EGO_MASK.get()) : egoStackToEquip[0].m_41620_(1);

                    // From the spider form no body is left behind. The form's flags are cleared
                    // and its three buffs removed.
                    if (isSpiderEscape) {
                        // Clear spider escape state immediately (no volitional return body clone)
                        player.getPersistentData().m_128379_("SpiderEscapeActive", false);
                        player.getPersistentData().m_128405_("SpiderEscapeTimer", 0);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19596_);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19603_);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19611_);
                    } else {
                        // 1. Prepare volitional return body clone based on current morph
                        // Read current morph form from capability
                        final String prevMorph = player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                                .map(PlayerMaskCapability::getPossessedMobType).orElse("");
                        // The body left behind mirrors the current morph: a doll type chosen by
                        // substring, or else the registered entity type with the morph's saved
                        // data loaded onto it.
                        LivingEntity oldBodyClone;
                        if (prevMorph != null && !prevMorph.isEmpty()) {
                            if (prevMorph.contains("copper_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.CopperDollEntity(ModEntities.COPPER_DOLL.get(), serverLevel);
                            } else if (prevMorph.contains("clay_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.ClayDollEntity(ModEntities.CLAY_DOLL.get(), serverLevel);
                            } else if (prevMorph.contains("wooden_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
                            } else {
                                // An id that names no registered type leaves the clone null, so
                                // the default dormant doll is used.
                                net.minecraft.world.entity.EntityType<?> morphType = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new net.minecraft.resources.ResourceLocation(prevMorph));
                                if (morphType != null) {
                                    net.minecraft.world.entity.Entity e = morphType.m_20615_(serverLevel);
                                    if (e instanceof LivingEntity living) {
                                        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                                            // Restore the previous morph's saved mob data onto the clone
                                            CompoundTag savedNbt = cap.getPossessedMobNbt();
                                            if (savedNbt != null && !savedNbt.m_128456_()) {
                                                // The saved data is loaded onto the new entity only
                                                // when it is present and not empty.
                                                living.m_20258_(savedNbt);
                                            }
                                        });
                                        oldBodyClone = living;
                                    } else {
                                        oldBodyClone = null;
                                    }
                                } else {
                                    oldBodyClone = null;
                                }
                            }
                        } else {
                            oldBodyClone = null;
                        }

                        // With no morph, or an unknown type, a dormant wooden doll stands in for
                        // the player.
                        if (oldBodyClone == null) {
                            // Default clone is Wooden Doll
                            WoodenDollEntity playerClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
                            playerClone.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), net.minecraft.world.item.ItemStack.f_41583_);
                            oldBodyClone = playerClone;

                            // Save return spawn points and original clones in persistent data
                            player.getPersistentData().m_128362_("SoulDormantBodyUUID", playerClone.m_20148_());
                            // Only this dormant-doll path writes SoulDormantBodyUUID and the
                            // SoulOrig keys that onLivingDeath reads. Leaving a morph body keeps
                            // the values from before.
                            player.getPersistentData().m_128347_("SoulOrigX", origX);
                            player.getPersistentData().m_128347_("SoulOrigY", origY);
                            player.getPersistentData().m_128347_("SoulOrigZ", origZ);
                            player.getPersistentData().m_128350_("SoulOrigYaw", origYaw);
                            player.getPersistentData().m_128350_("SoulOrigPitch", origPitch);
                            player.getPersistentData().m_128359_("SoulOrigDim", serverLevel.m_46472_().m_135782_().toString());
                            player.getPersistentData().m_128359_("SoulOrigMorphType", "");
                        } else {
                            // Returning to a previous morph body
                            if (oldBodyClone instanceof com.solderix.entity.custom.WoodenDollEntity wDoll) {
                                // A doll rebuilt from a doll morph is no longer a dormant body,
                                // and its mask slot is emptied.
                                wDoll.clearDormantPlayerBody();
                                wDoll.setDollMask(net.minecraft.world.item.ItemStack.f_41583_);

                                // Restore original Wooden Doll's upgrades if saved during native doll possession
                                if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                                    // Upgrades saved when the doll was possessed are restored and
                                    // the key removed, so they are not applied twice.
                                    net.minecraft.nbt.ListTag savedUpgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                                    wDoll.setUpgradesFromListTag(savedUpgs);
                                    player.getPersistentData().m_128473_("SoulPossessedDollUpgrades");
                                }

                                boolean dollHasGuardianCore = wDoll.hasUpgrade("guardian_core");
                                // Each guard post value falls back in steps: the saved guard post
                                // key, then the doll's original position key, then the player's
                                // current position. Yaw falls back to DollPossessInitialYaw, and
                                // the pose to SoulOrigDollPose.
                                double guardPostX = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostX") ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostX") : (player.getPersistentData().m_128441_("SoulPossessedDollOrigX") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigX") : origX);
                                double guardPostY = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostY") ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostY") : (player.getPersistentData().m_128441_("SoulPossessedDollOrigY") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigY") : origY);
                                double guardPostZ = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostZ") ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostZ") : (player.getPersistentData().m_128441_("SoulPossessedDollOrigZ") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigZ") : origZ);
                                float guardPostYaw = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostYaw") ? player.getPersistentData().m_128457_("SoulPossessedDollGuardPostYaw") : (player.getPersistentData().m_128441_("DollPossessInitialYaw") ? player.getPersistentData().m_128457_("DollPossessInitialYaw") : origYaw);
                                int guardPostPose = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostPose") ? player.getPersistentData().m_128451_("SoulPossessedDollGuardPostPose") : player.getPersistentData().m_128451_("SoulOrigDollPose");
                                wDoll.setGuardPost(guardPostX, guardPostY, guardPostZ, guardPostYaw, guardPostPose);

                                double dx = origX - guardPostX;
                                double dy = origY - guardPostY;
                                double dz = origZ - guardPostZ;
                                // The squared distance between the player's position and the guard
                                // post decides where a guardian doll reappears.
                                double distSq = dx * dx + dy * dy + dz * dz;

                                if (dollHasGuardianCore) {
                                    // A guardian-core doll snaps to its post when the player is
                                    // within 0.5 blocks of it (squared 0.25) or more than 36
                                    // blocks away (squared 1296). In between it appears at the
                                    // player and walks back at speed 1.25.
                                    if (distSq <= 0.25 || distSq > 1296.0) {
                                        // Snap returning doll to its static Guardian anchor post directly
                                        wDoll.m_7678_(guardPostX, guardPostY, guardPostZ, guardPostYaw, 0.0F);
                                        // Yaw is written to every rotation field so the doll faces
                                        // the post direction at once.
                                        wDoll.m_146922_(guardPostYaw);
                                        wDoll.m_5616_(guardPostYaw);
                                        wDoll.m_5618_(guardPostYaw);
                                        wDoll.f_19859_ = guardPostYaw;
                                        wDoll.f_20886_ = guardPostYaw;
                                        wDoll.f_20884_ = guardPostYaw;

                                        // Apply Guardian Core static post setup
                                        wDoll.setPoseIndex(guardPostPose);
                                        wDoll.setGuardianActive(false);
                                    } else {
                                        // Teleport to possession position and active-guard path back to post pose
                                        wDoll.m_7678_(origX, origY, origZ, origYaw, origPitch);
                                        wDoll.m_5616_(origYaw);
                                        wDoll.m_5618_(origYaw);
                                        wDoll.setPoseIndex(guardPostPose);
                                        // guardianActive is set only on the walk-back path, while
                                        // the snapped doll is set inactive.
                                        wDoll.setGuardianActive(true);
                                        wDoll.m_21573_().m_26519_(guardPostX, guardPostY, guardPostZ, 1.25);
                                    }
                                } else {
                                    // Regular Wooden Doll: teleport to original position and pose
                                    wDoll.m_7678_(origX, origY, origZ, origYaw, origPitch);
                                    wDoll.m_5616_(origYaw);
                                    wDoll.m_5618_(origYaw);
                                    // A doll without the guardian core takes the player's position
                                    // and the guard post pose.
                                    wDoll.setPoseIndex(guardPostPose);
                                }
                            } else {
                                // Morph clone: strip dormant-body, mask and puppet markers
                                oldBodyClone.getPersistentData().m_128473_("IsDormantPlayerBody");
                                // A morph body is stripped of dormant-body, mask and puppet keys
                                // that its saved data might carry.
                                oldBodyClone.getPersistentData().m_128473_("OriginalPlayerUUID");
                                oldBodyClone.getPersistentData().m_128473_("OriginalPlayerName");
                                oldBodyClone.getPersistentData().m_128473_("DormantBodyMask");
                                oldBodyClone.getPersistentData().m_128473_("DollMask");
                                oldBodyClone.getPersistentData().m_128473_("IsPuppet");
                                oldBodyClone.getPersistentData().m_128473_("PuppetMaster");
                            }
                        }

                        // Position and Rotate the returning clone (skip native dolls which were already teleported above, not the new dormant body)
                        if (!(oldBodyClone instanceof com.solderix.entity.custom.WoodenDollEntity wd) || wd.isDormantPlayerBody()) {
                            // Native dolls restored above keep their position. Dormant dolls and
                            // morph bodies go to the player's spot with the player's head and body
                            // yaw.
                            oldBodyClone.m_7678_(origX, origY, origZ, origYaw, origPitch);
                            oldBodyClone.m_5616_(player.m_6080_());
                            oldBodyClone.m_5618_(player.f_20883_);
                        }
                        oldBodyClone.m_6593_(null);
                        oldBodyClone.m_20340_(false);

                        // Clear all equipment on the clone
                        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                            // Every equipment slot on the body is emptied, so it carries none of
                            // the morph's saved gear.
                            oldBodyClone.m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_);
                        }
                        if (oldBodyClone instanceof net.minecraft.world.entity.Mob m) {
                            // For mobs, two more calls run and each slot gets the value 0 before
                            // the body is spawned.
                            m.m_21557_(false);
                            m.m_21530_();
                            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                                m.m_21409_(slot, 0.0f);
                            }
                        }

                        // Set low health (max 4.0) and briefly slow and weaken the clone
                        if (!(oldBodyClone instanceof com.solderix.entity.custom.WoodenDollEntity)) {
                            // Morph bodies are left at 4 health or less and get two 40-tick
                            // effects at amplifier 4. Dolls return at full health.
                            oldBodyClone.m_21153_(Math.min(4.0f, oldBodyClone.m_21233_()));
                            oldBodyClone.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 40, 4, false, false, true));
                            oldBodyClone.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19613_, 40, 4, false, false, true));
                        } else {
                            // Dolls return at full health
                            oldBodyClone.m_21153_(oldBodyClone.m_21233_());
                        }

                        // Spawn clone in world
                        serverLevel.m_7967_(oldBodyClone);

                        // Sync the cleared mask to tracking players
                        com.solderix.network.SoldeRixNetwork.syncEntityMaskToTracking(oldBodyClone, net.minecraft.world.item.ItemStack.f_41583_);
                    }

                    // 2. Transport PLAYER to possessed entity body!
                    player.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());

                    // Possession sounds and particles at the target
                    serverLevel.m_5594_(null, targetPos, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 1.0f);
                    // Sounds play at the target's block position, taken before the target is
                    // removed.
                    serverLevel.m_5594_(null, targetPos, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    // Forty passes spawn particles around the target's body and at its centre.
                    for (int i = 0; i < 40; i++) {
                        double px = target.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        double py = target.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
                        double pz = target.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235898_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.05);
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235902_, target.m_20185_(), target.m_20186_() + 0.8, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                    }

                    // Record the possessed doll's state and hand its items to the player
                    if (target instanceof com.solderix.entity.custom.WoodenDollEntity tDoll) {
                        // Store original body's pose to return to later as non-player clone
                        int directDollPose = tDoll.getPoseIndex();
                        // Possessing a doll records its pose, material type, placed-by-player
                        // flag, facing and upgrades, so that leaving it later can rebuild the same
                        // doll.
                        player.getPersistentData().m_128405_("SoulOrigDollPose", directDollPose);
                        // The copper and clay checks come before the stone check. Any other doll
                        // counts as wooden_doll.
                        String dType = tDoll instanceof com.solderix.entity.custom.CopperDollEntity ? "copper_doll" :
                                       (tDoll instanceof com.solderix.entity.custom.ClayDollEntity ? "clay_doll" :
                                       (tDoll instanceof StoneDollEntity ? "stone_doll" : "wooden_doll"));
                        player.getPersistentData().m_128359_("SoulOrigDollType", dType);
                        // The placed flag is true only for stone dolls whose own flag says so.
                        player.getPersistentData().m_128379_("SoulOrigDollPlacedByPlayer", tDoll instanceof StoneDollEntity stone && stone.isPlacedByPlayer());

                        // Capture initial possess Yaw of player's target and reset move/settle tracking
                        player.getPersistentData().m_128350_("DollPossessInitialYaw", tDoll.m_146908_());
                        player.getPersistentData().m_128379_("HasMovedSinceDollPossession", false);
                        // Movement and settle tracking restart from zero for each new doll
                        // possession.
                        player.getPersistentData().m_128405_("DollPossessSettleTicks", 0);

                        // Back up current Wooden Doll's upgrades so we can restore them when the doll returns
                        net.minecraft.nbt.ListTag directUpgTag = new net.minecraft.nbt.ListTag();
                        // The upgrade names are stored as string tags, which the retaliation,
                        // mending and return code read back as type 8.
                        for (String u : tDoll.getUpgrades()) directUpgTag.add(net.minecraft.nbt.StringTag.m_129297_(u));
                        player.getPersistentData().m_128365_("SoulPossessedDollUpgrades", directUpgTag);

                        double destX = tDoll.m_20185_();
                        double destY = tDoll.m_20186_();
                        double destZ = tDoll.m_20189_();
                        float destYaw = tDoll.m_146908_();
                        // Store original guard position so we can return to it when possession ends
                        double guardX = tDoll.getPersistentData().m_128441_("GuardPostX") ? tDoll.getPersistentData().m_128459_("GuardPostX") : destX;
                        double guardY = tDoll.getPersistentData().m_128441_("GuardPostY") ? tDoll.getPersistentData().m_128459_("GuardPostY") : destY;
                        double guardZ = tDoll.getPersistentData().m_128441_("GuardPostZ") ? tDoll.getPersistentData().m_128459_("GuardPostZ") : destZ;
                        float guardYaw = tDoll.getPersistentData().m_128441_("GuardPostYaw") ? tDoll.getPersistentData().m_128457_("GuardPostYaw") : destYaw;
                        int guardPose = tDoll.getPersistentData().m_128441_("GuardPostPose") ? tDoll.getPersistentData().m_128451_("GuardPostPose") : directDollPose;

                        player.getPersistentData().m_128347_("SoulPossessedDollGuardPostX", guardX);
                        player.getPersistentData().m_128347_("SoulPossessedDollGuardPostY", guardY);
                        player.getPersistentData().m_128347_("SoulPossessedDollGuardPostZ", guardZ);
                        player.getPersistentData().m_128350_("SoulPossessedDollGuardPostYaw", guardYaw);
                        player.getPersistentData().m_128405_("SoulPossessedDollGuardPostPose", guardPose);

                        // Also keep the doll's position as a fallback guard post
                        player.getPersistentData().m_128347_("SoulPossessedDollOrigX", destX);
                        // The doll's own position is kept as a second fallback for the return
                        // code.
                        player.getPersistentData().m_128347_("SoulPossessedDollOrigY", destY);
                        player.getPersistentData().m_128347_("SoulPossessedDollOrigZ", destZ);
                        if (tDoll.m_20148_() != null) player.getPersistentData().m_128362_("SoulPossessedDollUUID", tDoll.m_20148_());

                        // Give all equipment items of Wooden Doll directly to player
                        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                            // The doll's equipment moves to the player's inventory, or is dropped
                            // when the inventory is full.
                            net.minecraft.world.item.ItemStack item = tDoll.m_6844_(slot);
                            if (!item.m_41619_()) {
                                if (!player.m_150109_().m_36054_(item)) {
                                    player.m_36176_(item, false);
                                }
                            }
                        }

                        // Give custom DollInventory items
                        if (tDoll.getPersistentData().m_128441_("DollInventory")) {
                            // Items in DollInventory are handed over the same way.
                            net.minecraft.nbt.ListTag dollInv = tDoll.getPersistentData().m_128437_("DollInventory", 10);
                            for (int i = 0; i < dollInv.size(); i++) {
                                net.minecraft.nbt.CompoundTag itemTag = dollInv.m_128728_(i);
                                net.minecraft.world.item.ItemStack stack = net.minecraft.world.item.ItemStack.m_41712_(itemTag);
                                if (!stack.m_41619_()) {
                                    if (!player.m_150109_().m_36054_(stack)) {
                                        player.m_36176_(stack, false);
                                    }
                                }
                            }
                        }

                        // Give Doll Mask directly to player inventory
                        net.minecraft.world.item.ItemStack dMask = tDoll.getDollMask();
                        // The doll's mask goes to the player unless it is an Ego Mask, which the
                        // capability handles.
                        if (!dMask.m_41619_() && !dMask.m_150930_(ModItems.EGO_MASK.get())) {
                            if (!player.m_150109_().m_36054_(dMask)) {
                                player.m_36176_(dMask, false);
                            }
                        }
                    }

                    // 3. Serialize Mob NBT for persistence
                    net.minecraft.nbt.CompoundTag targetMobNbt = new net.minecraft.nbt.CompoundTag();
                    // The target's save data is taken before the target is removed. A failure
                    // leaves a partial tag and is ignored.
                    try {
                        target.m_20240_(targetMobNbt);
                        if (target instanceof net.minecraft.world.entity.monster.Slime slimeTarget) {
                            // Slimes get SlimeSize stored, which the size checks read before the
                            // Size tag.
                            targetMobNbt.m_128405_("SlimeSize", slimeTarget.m_33632_());
                        }
                    } catch (Exception e) {
                        // Ignore
                    }

                    // Remove target mob from world
                    target.m_146870_();

                    // 4. Update Player Capabilities
                    // Remove Soul Detachment
                    player.m_21195_(com.solderix.effect.ModMobEffects.SOUL_DETACHMENT.get());

                    // Initialize possessed mob data in Player Capabilities
                    String entityTypeKey = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()).toString();
                    
                    // Doll upgrades are joined with commas, for example
                    // retaliation_core,mending_core, for the capability. The list tag itself stays
                    // in persistent data.
                    String dollUpgradesStr = "";
                    if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                        net.minecraft.nbt.ListTag upgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < upgs.size(); i++) {
                            if (i > 0) sb.append(",");
                            sb.append(upgs.m_128778_(i));
                        }
                        dollUpgradesStr = sb.toString();
                    }
                    final String fDollUpgs = dollUpgradesStr;

                    player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                        // A worn mask other than the one put on goes back to the inventory, else is dropped
                        if (!cap.getMask().m_41619_() && !net.minecraft.world.item.ItemStack.m_150942_(cap.getMask(), maskToSet) && !player.m_150109_().m_36054_(cap.getMask())) {
                            // A worn mask that differs from the one being put on (compared by item
                            // and tags) goes to the inventory, or is dropped when full.
                            player.m_36176_(cap.getMask(), false);
                        }
                        // The capability takes the chosen Ego Mask and the target's id, data and
                        // upgrades, then syncs them to watchers.
                        cap.setMask(maskToSet); // Transfer the Ego Mask card
                        cap.setPossessedMobType(entityTypeKey);
                        // The player's own UUID and name are stored as the original player of the
                        // possessed form.
                        cap.setPossessedOriginalPlayerUUID(player.m_20148_());
                        cap.setPossessedOriginalPlayerName(player.m_6302_());
                        cap.setPossessedMobNbt(targetMobNbt);
                        cap.setDollUpgrades(fDollUpgs);
                        if (player instanceof ServerPlayer sp) SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask(), cap.getPossessedMobType());
                    });

                    // Apply scalable morph bonuses
                    com.solderix.capability.MorphAttributeManager.applyMorphAttributes(player, entityTypeKey);

                    // Refresh hitbox to the new form
                    player.m_6210_();

                    // Apply post-possession HP / Hunger penalties depending on state
                    // Check if player is returning to their own dormant body (friendly exit)
                    boolean isReturningToOwnBody = (target instanceof WoodenDollEntity wDoll
                            && wDoll.getPersistentData().m_128471_("IsDormantPlayerBody")
                            && player.m_20148_().equals(wDoll.getPersistentData().m_128342_("OriginalPlayerUUID")));

                    // Arriving from the spider form, unless into one's own dormant body, leaves
                    // the player at half max health. The food data is set with 12 and 2.0, and
                    // five effects are added.
                    if (isSpiderEscape && !isReturningToOwnBody) {
                        // Post-escape state: halved HP, reduced food. Skipped when returning to own body
                        // (own-body return = friendly departure, restore full HP)
                        player.m_21153_(player.m_21233_() * 0.5f);
                        player.m_36324_().m_38705_(12);
                        player.m_36324_().m_38717_(2.0f);

                        // Escape potion effects to simulate an exhausted body
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 240, 1));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19613_, 240, 1));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19604_, 140, 0));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_216964_, 60, 0));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19605_, 100, 0));

                        player.m_5661_(Component.m_237115_("message.solderix.body_resist"), true);
                        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12609_, 1.2f, 0.7f);
                    } else {
                        // Successful transfer state: Full HP and energized buffs
                        player.m_21153_(player.m_21233_());
                        // A normal transfer restores full health, sets food data with 20 and 10.0,
                        // and adds two buffs.
                        player.m_36324_().m_38705_(20);
                        player.m_36324_().m_38717_(10.0f);

                        // Add short Regeneration and Absorption on entry
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2));

                        player.m_5661_(Component.m_237115_("message.solderix.possession_success"), false);
                    }
                } else {
                    // Failed possession due to targets HP being too high
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 1.5f); // Dismissive error sound
                    // Failing the health test gives a boss-specific message when isBossEntity is
                    // true.
                    if (isBossEntity(target)) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.boss_resist"), true);
                    } else {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.possession_failed_hp"), true);
                    }
                }
            }
        }
    }

    /**
     * Four vanilla boss classes count as bosses, as does any entity with 80 or more max health.
     * onPlayerDrops uses 100, so an 85-health mob is a boss here but not there.
     */
    public static boolean isBossEntity(LivingEntity entity) {
        if (entity instanceof WitherBoss
                || entity instanceof EnderDragon
                || entity instanceof Warden
                || entity instanceof ElderGuardian) {
            return true;
        }
        // Generally entities with massive max health are also bosses
        return entity.m_21233_() >= 80.0f;
    }

    /**
     * Returns the fraction of max health a target must be at or below. It is 1.0 for wooden dolls
     * and their subclasses, so the test always passes; 0.15 for bosses; and 0.5 otherwise.
     */
    public static float getPossessionHpThreshold(LivingEntity entity) {
        if (entity instanceof WoodenDollEntity) {
            return 1.0f;  // Wooden Doll is defenseless — can always be possessed
        }
        return isBossEntity(entity) ? 0.15f : 0.50f;
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Handles block right-clicks in priority order: quenching, forge anvil, ceiling chests,
        // bound ticket on the vault block, vault arming, rift door binding, then key, name tag and
        // ticket use on doors. Each step that acts returns.
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        
        // Quenching water interaction
        if (ItemNbtHelper.getBoolean(player.m_21120_(event.getHand()), "ForgeQuenchPending")) {
            // An item marked ForgeQuenchPending used on either checked block is quenched at the
            // block centre.
            BlockState bs = level.m_8055_(pos);
            if (bs.m_60713_(Blocks.f_49990_) || bs.m_60713_(Blocks.f_152476_)) {
                if (level instanceof ServerLevel sl) {
                    AnvilForgeManager.quenchItem(sl, player.m_21120_(event.getHand()), Vec3.m_82512_(pos), player);
                    
                    // Consume water if cauldron
                    if (bs.m_60713_(Blocks.f_152476_)) {
                        // The cauldron variant loses one level of its contents.
                        LayeredCauldronBlock.m_153559_(bs, sl, pos);
                    }
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
        }

        // Forge Anvil interaction
        if (AnvilForgeManager.isForgeAnvil(level.m_8055_(pos))) {
            // Check for hammer first before generic handleRightClick
            if (event.getHand() == InteractionHand.MAIN_HAND && level.m_5776_() && player.m_21120_(event.getHand()).m_150930_(ModItems.FORGE_HAMMER.get())) {
                // The hammer strike is counted only on the client, as strike type 1. The server
                // sees the event uncancelled here and calls handleRightClick.
                ForgeRhythmOverlay.tryStrike(pos, 1);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
            
            // The hit location is passed on when present. A result that consumes the action
            // cancels the event with that result.
            Vec3 hitVec = event.getHitVec() != null ? event.getHitVec().m_82450_() : null;
            InteractionResult res = AnvilForgeManager.handleRightClick(level, pos, player, event.getHand(), hitVec);
            if (res.m_19077_()) {
                event.setCanceled(true);
                event.setCancellationResult(res);
                return;
            }
        }

        // --- Inverted Ceiling Chest Interaction ---
        if (level.m_8055_(pos).m_60713_(Blocks.f_50087_) || level.m_8055_(pos).m_60713_(Blocks.f_50325_) || level.m_8055_(pos).m_60713_(Blocks.f_50618_)) {
            // Three chest blocks count as ceiling chests when the block entity carries
            // IsInvertedCeilingChest, or when there is a block above and an empty space below.
            BlockEntity be = level.m_7702_(pos);
            boolean isCeilingChest = (be != null && be.getPersistentData().m_128471_("IsInvertedCeilingChest")) || (!level.m_8055_(pos.m_7494_()).m_60795_() && level.m_8055_(pos.m_7495_()).m_60795_());
            if (isCeilingChest && be instanceof ChestBlockEntity chest) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(level.m_5776_()));
                
                if (level.m_5776_()) {
                    // Visually toggle the chest lid animation client-side
                    boolean isOpenClient = chest.m_6683_(1.0f) > 0.5f;
                    // The client only flips the lid animation based on its current openness.
                    chest.m_7531_(1, isOpenClient ? 0 : 1);
                } else if (level instanceof ServerLevel sl) {
                    // The server toggles CeilingChestOpen. Opening spills and clears the contents;
                    // closing only plays a sound.
                    boolean isOpen = chest.getPersistentData().m_128471_("CeilingChestOpen");
                    if (isOpen) {
                        // Close the chest
                        chest.getPersistentData().m_128379_("CeilingChestOpen", false);
                        chest.m_6596_();
                        // The block event with type 1 carries the open value 0 or 1, which drives
                        // the chest lid on clients.
                        sl.m_7696_(pos, chest.m_58900_().m_60734_(), 1, 0);
                        sl.m_5594_(null, pos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.9F, 1.2F);
                    } else {
                        // Open the chest and drop its items
                        chest.getPersistentData().m_128379_("CeilingChestOpen", true);
                        chest.m_6596_();
                        sl.m_7696_(pos, chest.m_58900_().m_60734_(), 1, 1);
                        boolean hadItems = false;
                        // Each non-empty slot is spawned as a copy just below the block, with the
                        // same gentle fall as the inverted chest stand.
                        for (int i = 0; i < chest.m_6643_(); ++i) {
                            ItemStack stack = chest.m_8020_(i);
                            if (!stack.m_41619_()) {
                                hadItems = true;
                                // Drop items slightly below the inverted bottom face, with soft physics
                                ItemEntity itemEntity = new ItemEntity(sl, 
                                        pos.m_123341_() + 0.5, pos.m_123342_() - 0.2, pos.m_123343_() + 0.5, stack.m_41777_());
                                // Set gentle falling velocity
                                itemEntity.m_20334_(
                                        (sl.f_46441_.m_188500_() - 0.5) * 0.25, // X axis
                                        -0.25 - sl.f_46441_.m_188500_() * 0.25,  // Y axis falls lightly
                                        (sl.f_46441_.m_188500_() - 0.5) * 0.25  // Z axis
                                );
                                itemEntity.m_32060_();
                                sl.m_7967_(itemEntity);
                            }
                        }
                        // The chest is cleared after the copies were spawned, so nothing is
                        // duplicated.
                        chest.m_6211_();
                        
                        // Sounds and particles when items fall out
                        if (hadItems) {
                            sl.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 1.0F, 0.7F);
                            sl.m_5594_(null, pos, SoundEvents.f_11796_, SoundSource.BLOCKS, 1.0F, 1.2F);
                            sl.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0F, 0.8F);
                            
                            sl.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() - 0.1, pos.m_123343_() + 0.5, 
                                    25, 0.3, 0.1, 0.3, 0.15);
                            sl.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5, pos.m_123342_() - 0.1, pos.m_123343_() + 0.5,
                                    10, 0.2, 0.1, 0.2, 0.05);
                        } else {
                            sl.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.9F, 1.0F);
                        }
                    }
                }
                return;
            }
        }

        // --- Bound Void Ticket: enter the owner's Void Vault (level 3) ---
        if (level.m_8055_(pos).m_60713_(Blocks.f_50265_) && !level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
            // Outside the void dimension, a bound ticket used on the checked block takes the
            // player into the ticket owner's vault at level 3. The ticket is kept.
            ItemStack held = player.m_21120_(event.getHand());
            if (held.m_150930_(ModItems.VOID_TICKET.get()) && VoidTicketItem.isBound(held)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                
                // The block event with type 1 and value 1 is sent to the block, and sounds play on
                // both sides.
                level.m_7696_(pos, Blocks.f_50265_, 1, 1);
                level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 1.2f, 0.8f);
                level.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.BLOCKS, 0.8f, 1.4f);
                
                if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
                    UUID ownerUuid = VoidTicketItem.getOwnerUUID(held);
                    String ownerName = VoidTicketItem.getOwnerName(held);
                    VoidVaultManager.enterVoidVault(serverPlayer, 3, pos, level.m_46472_(), ownerUuid, ownerName);
                }
                return;
            }
        }

        // --- Shift + Wanderer Mask with Void Vault: arm the vault chest timer ---
        if (level.m_8055_(pos).m_60713_(Blocks.f_50265_) && player.m_6144_() && !level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
            // Sneaking onto the block with a Wanderer Mask that has Void Vault arms the chest
            // timer. The player tick then sends the player in once they step on top.
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get())) {
                ItemStack wandererMask = capOpt.resolve().get().getMask();
                int vaultLevel = EnchantmentHelper.m_44843_(ModEnchantments.VOID_VAULT.get(), wandererMask);
                
                if (vaultLevel > 0) {
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    
                    level.m_7696_(pos, Blocks.f_50265_, 1, 1);
                    level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 1.2f, 0.8f);
                    level.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.BLOCKS, 0.8f, 1.4f);
                    
                    // Rising particles above the block
                    if (level instanceof ServerLevel serverLevel) {
                        for (int i = 0; i < 25; i++) {
                            serverLevel.m_8767_(ParticleTypes.f_123760_, 
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.9, pos.m_123343_() + 0.5, 
                                1, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4, 
                                0.25, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4, 
                                0.05);
                            serverLevel.m_8767_(ParticleTypes.f_235898_, 
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.9, pos.m_123343_() + 0.5, 
                                1, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.2, 
                                0.1, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.2, 
                                0.02);
                        }
                    }
                    
                    // The position, a 200-tick timer and the enchantment level are stored. The
                    // timer only counts down in onPlayerTick.
                    player.getPersistentData().m_128356_("VoidVaultChestPos", pos.m_121878_());
                    player.getPersistentData().m_128405_("VoidVaultChestTimer", 200); // 10 seconds delay
                    player.getPersistentData().m_128405_("VoidVaultLevel", vaultLevel);
                    
                    if (!level.m_5776_()) {
                        player.m_5661_(Component.m_237115_("message.solderix.void_vault_owner_only"), true);
                    }
                    return;
                }
            }
        }

        // --- Rift Vessel ---
        if (level.m_8055_(pos).m_60734_() instanceof DoorBlock) {
            // Rift vessel door binding uses the main-hand item whatever hand fired the event.
            ItemStack heldItem = player.m_21205_();
            // A filled vessel binds the door only inside the void dimension. Elsewhere the door
            // checks below run.
            if (heldItem.m_150930_(ModItems.RIFT_VESSEL.get()) && RiftVesselItem.isFilled(heldItem) && level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
                // Filled Rift Vessel inside the void: bind this door
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                    VoidCorridorManager.bindCorridorDoor(sp, pos, heldItem);
                }
                return;
            }
        }

        // --- Void Key / Rift Gate Renaming ---
        if (level.m_8055_(pos).m_60734_() instanceof DoorBlock) {
            ItemStack heldItem = player.m_21205_();

            // Void Key right-click: enter the corridor or show a hint
            if (heldItem.m_150930_(ModItems.VOID_KEY.get())) {
                // Inside the void, the key only shows a hint.
                if (level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
                    // Inside void: right-click shows hint
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.corridor_inside_hint"), true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    return;
                }

                // Outside the void: require Wanderer Mask + Void Corridor enchant
                LazyOptional<PlayerMaskCapability> voidKeyCapOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                // Outside the void, the key needs a Wanderer Mask in the capability that has Void
                // Corridor.
                if (voidKeyCapOpt.isPresent()
                        && voidKeyCapOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get())) {
                    ItemStack wandererMask = voidKeyCapOpt.resolve().get().getMask();
                    int corridorLevel = EnchantmentHelper
                            .m_44843_(ModEnchantments.VOID_CORRIDOR.get(), wandererMask);

                    if (corridorLevel > 0) {
                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                        level.m_5594_(null, pos, SoundEvents.f_12326_,
                                SoundSource.BLOCKS, 1.2f, 1.3f);
                        level.m_5594_(null, pos, SoundEvents.f_12056_,
                                SoundSource.BLOCKS, 1.0f, 0.7f);

                        // Doorway particles
                        if (level instanceof ServerLevel serverLevel) {
                            for (int i = 0; i < 25; i++) {
                                serverLevel.m_8767_(ParticleTypes.f_123760_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                    1,
                                    (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                    0.25,
                                    (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                    0.05);
                                serverLevel.m_8767_(ParticleTypes.f_235898_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                    1, 0, 0.05, 0, 0.02);
                            }
                        }

                        // Enter the Void Corridor from this door
                        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                            // The corridor is entered at the enchantment level, with this door as
                            // the way back.
                            VoidCorridorManager.enterCorridor(sp, corridorLevel,
                                    pos, level.m_46472_());
                        }
                        return;
                    }

                    // Wanderer Mask without Void Corridor enchant
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.corridor_need_ench"), true);
                    }
                } else {
                    // Not wearing Wanderer Mask
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.corridor_need_mask"), true);
                    }
                }
                // Every void key use on a door returns here, even when it only sent a message.
                return;
            }

            // Name Tag renaming of a registered corridor door
            if (heldItem.m_150930_(Items.f_42656_) && heldItem.m_41788_()) {
                // A named name tag renames a door registered in the corridor saved data, updates
                // its label, and is used up unless the abilities flag is set.
                if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
                    VoidCorridorSavedData savedData = VoidCorridorSavedData.get(serverLevel);
                    VoidCorridorSavedData.DoorEntry entry = savedData.getDoor(pos);
                    // Doors without a saved entry fall through to the ticket check below.
                    if (entry != null) {
                        String newName = heldItem.m_41786_().getString();
                        entry.targetName = newName;
                        savedData.setDoor(pos, entry);

                        // Update the door's label
                        VoidCorridorManager.updateDoorLabel(serverLevel, pos, newName);

                        serverLevel.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0f, 1.2f);

                        if (!player.m_150110_().f_35937_) {
                            heldItem.m_41774_(1);
                        }
                        player.m_5661_(
                                Component.m_237110_("message.solderix.corridor_door_renamed", newName),
                                true);

                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                        return;
                    }
                }
            }

            // Void Ticket right-click: enter the owner's corridor or the Astral Dungeon
            if (heldItem.m_150930_(ModItems.VOID_TICKET.get())) {
                // The dungeon manager's own dimension key decides whether the player is already
                // inside.
                if (level.m_46472_().equals(AstralDungeonManager.VOID_DIM)) {
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.ticket_already_in_void"), true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    return;
                }
                // Every other ticket use on a door is cancelled on both sides.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);

                // Shift with a bound ticket: enter the owner's Void Corridor
                if (player.m_6144_() && VoidTicketItem.isBound(heldItem)) {
                    // Sneaking with a bound ticket enters the owner's corridor at level 3, and the
                    // ticket is kept.
                    level.m_5594_(null, pos, SoundEvents.f_12326_,
                            SoundSource.BLOCKS, 1.2f, 1.3f);
                    level.m_5594_(null, pos, SoundEvents.f_12056_,
                            SoundSource.BLOCKS, 1.0f, 0.7f);

                    if (level instanceof ServerLevel serverLevel) {
                        for (int i = 0; i < 25; i++) {
                            serverLevel.m_8767_(ParticleTypes.f_123760_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.25,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.05);
                            serverLevel.m_8767_(ParticleTypes.f_235898_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                1, 0, 0.05, 0, 0.02);
                        }
                    }

                    if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                        UUID ownerUuid = VoidTicketItem.getOwnerUUID(heldItem);
                        String ownerName = VoidTicketItem.getOwnerName(heldItem);
                        VoidCorridorManager.enterCorridor(sp, 3, pos, level.m_46472_(),
                                ownerUuid, ownerName);
                    }
                    return;
                }

                // Otherwise: consume the ticket and enter the Astral Dungeon
                level.m_5594_(null, pos, SoundEvents.f_12376_,
                        SoundSource.BLOCKS, 1.2f, 0.8f);
                level.m_5594_(null, pos, SoundEvents.f_12287_,
                        SoundSource.BLOCKS, 0.9f, 1.2f);
                level.m_5594_(null, pos, SoundEvents.f_12056_,
                        SoundSource.BLOCKS, 1.0f, 0.5f);

                if (level instanceof ServerLevel serverLevel) {
                    for (int i = 0; i < 40; i++) {
                        serverLevel.m_8767_(ParticleTypes.f_123760_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6,
                                0.3,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6,
                                0.08);
                        serverLevel.m_8767_(ParticleTypes.f_235898_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                                0.08,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                                0.03);
                        serverLevel.m_8767_(ParticleTypes.f_123789_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.05);
                    }
                }

                // Otherwise one ticket is used up, unless the abilities flag is set, and the
                // player enters the dungeon at the block centre.
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }

                if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                    player.m_5661_(
                            Component.m_237115_("message.solderix.ticket_dungeon_entry"), false);
                    AstralDungeonManager.enterDungeon(sp, level.m_46472_(),
                            pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                }
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack crafted = event.getCrafting();
        Player player = event.getEntity();

        // A crafted void ticket is bound to the crafting player.
        if (crafted.m_150930_(ModItems.VOID_TICKET.get())) {
            VoidTicketItem.bindToPlayer(crafted, player);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel serverLevel)) return;
        boolean isVoidDim = serverLevel.m_46472_().equals(VoidCorridorManager.VOID_DIM);
        // In the void dimension, placement at 65000 or beyond on the checked axis is cancelled.
        // onBlockBreak protects the same region.
        if (isVoidDim && event.getPos().m_123343_() >= 65000) {
            event.setCanceled(true);
            if (event.getEntity() instanceof Player p) {
                p.m_5661_(Component.m_237115_("message.solderix.corridor_no_place_blocks"), true);
            }
        }
    }

    /**
     * Every handler is static and registered on the Forge game bus under the solderix id.
     */
    // 方块破坏时的保护逻辑，以及被炼金转化方块的生存掉落逻辑
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only the server handles breaking.
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel)) return;

        ServerLevel serverLevel = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();

        // 1. 虚空次元中的方块保护
        boolean isVoidDim = serverLevel.m_46472_().equals(VoidCorridorManager.VOID_DIM);
        // In the void dimension the protected region and one block type cannot be broken, and
        // every path returns. The alchemical handling never runs there.
        if (isVoidDim) {
            if (pos.m_123343_() >= 65000) {
                event.setCanceled(true);
                Player player = event.getPlayer();
                if (player != null) player.m_5661_(Component.m_237115_("message.solderix.corridor_blocks_unbreakable"), true);
                return;
            }
            if (serverLevel.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                event.setCanceled(true);
                return;
            }
            return;
        }

        // 2. 走廊门防破坏
        VoidCorridorSavedData savedData = VoidCorridorSavedData.get(serverLevel);
        // A door counts if its saved entry is at this position or the one below, so the block
        // above a registered door is also protected.
        if (savedData.getDoor(pos) != null || savedData.getDoor(pos.m_7495_()) != null) {
            event.setCanceled(true);
            Player player = event.getPlayer();
            if (player != null) player.m_5661_(Component.m_237115_("message.solderix.corridor_door_no_break"), true);
            return;
        }

        // 3. 拦截被炼金转化过的方块
        BlockState originalTransmuted = AlchemicalBlockManager.getOriginalState(serverLevel, pos);
        // Breaking a transmuted block is done here by hand: its record is removed, effects play,
        // drops come from the original state, container contents spill, the block is cleared and
        // falling is checked.
        if (originalTransmuted != null) {
            AlchemicalBlockManager.removeTransmutation(serverLevel, pos);

            Player player = event.getPlayer();
            SoundType soundType = originalTransmuted.m_60827_();
            serverLevel.m_5594_(null, pos, soundType.m_56775_(), SoundSource.BLOCKS, 1.0F, 0.9F);

            serverLevel.m_8767_(
                    new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, originalTransmuted),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    20, 0.3, 0.3, 0.3, 0.15
            );
            serverLevel.m_8767_(
                    net.minecraft.core.particles.ParticleTypes.f_123771_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    12, 0.3, 0.3, 0.3, 0.08
            );

            // Drops and tool wear only apply to a player for whom the checked flag is false.
            if (player != null && !player.m_7500_()) {
                ItemStack tool = player.m_21205_();
                // With silk touch, the drop is an alchemical block item carrying the original
                // state, the visual state and the dissolved item, so the transmutation can be
                // placed again.
                boolean hasSilk = !tool.m_41619_() && EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0;

                // 双层方块（如高大草丛）：强制只用 LOWER 半份作为掉落
                BlockState dropOrig = originalTransmuted;
                // Two-high states are forced to their lower half first, so they drop as a single
                // item.
                if (dropOrig.m_61138_(BlockStateProperties.f_61401_)) {
                    dropOrig = dropOrig.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                }

                if (hasSilk) {
                    // Without a block entity, the visual state falls back to one fixed block
                    // state.
                    BlockState visual = Blocks.f_50069_.m_49966_();
                    ItemStack dissolved = ItemStack.f_41583_;
                    if (serverLevel.m_7702_(pos) instanceof AlchemicalBlockEntity abe) {
                        visual = abe.getVisualState();
                        dissolved = abe.getDissolvedItem();
                    }

                    if (visual.m_61138_(BlockStateProperties.f_61401_)) {
                        visual = visual.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                    }

                    ItemStack transmutedDrop = AlchemicalBlockItem.create(dropOrig, visual, dissolved);
                    Block.m_49840_(serverLevel, pos, transmutedDrop);
                } else {
                    // Without silk touch, the original state's loot is used. When that loot is
                    // empty, the block's own item is dropped instead, unless it has none.
                    List<ItemStack> drops = Block.m_49874_(dropOrig, serverLevel, pos, null, player, tool);
                    if (drops.isEmpty()) {
                        net.minecraft.world.item.Item it = dropOrig.m_60734_().m_5456_();
                        if (it != Items.f_41852_) drops.add(new ItemStack(it));
                    }
                    for (ItemStack drop : drops) {
                        Block.m_49840_(serverLevel, pos, drop);
                    }
                }

                // The tool takes 1 durability here because the vanilla break is cancelled below.
                if (!tool.m_41619_() && tool.m_41763_()) {
                    tool.m_41622_(1, player, p -> p.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
                }
            }

            // A container block entity spills its contents before the block is cleared.
            if (serverLevel.m_7702_(pos) instanceof Container ctr) {
                Containers.m_19002_(serverLevel, pos, ctr);
            }

            // The block is set to the empty state with update flag 3.
            serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            // The column above is checked for falling blocks after the removal.
            AlchemicalBlockManager.checkColumnFalling(serverLevel, pos);
            event.setCanceled(true); // 取消原版破坏，防止它按自身材质产生掉落

        } else {
            // Ordinary breaks also check the column, so transmuted blocks resting on the broken
            // one can fall.
            AlchemicalBlockManager.checkColumnFalling(serverLevel, pos);
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel sl)) return;
        BlockPos pos = event.getPos();
        // Every neighbour change on the server checks both the changed block and its column for
        // alchemical falling.
        AlchemicalBlockManager.checkAndTriggerFall(sl, pos);
        AlchemicalBlockManager.checkColumnFalling(sl, pos);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The event's position is optional, and nothing changes without it.
        event.getPosition().ifPresent(pos -> {
            Player player = event.getEntity();
            BlockState state = event.getState();
            // Only transmuted blocks are handled. Their speed comes from the original state.
            if (state == null || !(state.m_60734_() instanceof AlchemicalTransmutedBlock)) return;
            BlockState orig = AlchemicalTransmutedBlock.getOriginalState(player.m_9236_(), pos);

            // A missing or empty original, or one that is itself transmuted, keeps the default
            // speed.
            if (orig == null || orig.m_60795_() || orig.m_60734_() instanceof AlchemicalTransmutedBlock) return;

            float hardness = orig.m_60800_(player.m_9236_(), pos);
            // Negative hardness on the original state stops mining entirely.
            if (hardness < 0) {
                event.setCanceled(true);
                return;
            }

            // The player's normal mining speed for the original state replaces the speed of the
            // transmuted block.
            event.setNewSpeed(player.m_36281_(orig));
        });
    }

    // ===== 灵魂相关技能的登出清理与效果保护 =====

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The presence of MistOrigGameMode marks an active mist form, which is ended before
            // the player leaves.
            if (sp.getPersistentData().m_128441_("MistOrigGameMode")) {
                SoulTransferActionC2SPacket.deactivateMistStep(sp);
            }
        }
    }

    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        // Only the two soul effects are guarded.
        if (event.getEffect() != ModMobEffects.SOUL_TRANSFER.get()
                && event.getEffect() != ModMobEffects.SOUL_DETACHMENT.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        boolean isProjected = player.getPersistentData().m_128471_("IsSoulProjected");
        boolean isObserving = player.getPersistentData().m_128471_("IsCameraObserving");
        boolean isDetached = player.getPersistentData().m_128471_("SoulDetachmentActive");

        // Removal is refused while more than 2 ticks remain and any of the three soul flags is
        // set, so effect clearing cannot end these states early. In the last 2 ticks removal goes
        // through.
        if (event.getEffectInstance() != null
                && event.getEffectInstance().m_19557_() > 2
                && (isProjected || isObserving || isDetached)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void addCustomTrades(VillagerTradesEvent event) {
        // Adds the mask maker's trades at levels 1 to 5. Each offer is cost, result, max uses,
        // villager XP and price multiplier.
        if (event.getType() == ModVillagers.MASK_MAKER.get()) {
            var trades = event.getTrades();

            // Level 1: 材料收购 (换1绿宝石)
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42461_, 12), new ItemStack(Items.f_42616_, 1), 16, 2, 0.05f));
            // Level 1 buys two materials for one emerald each, sells the blank mask for 3 with 12
            // uses and 3 XP, and sells the mask book for 1.
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42402_, 16), new ItemStack(Items.f_42616_, 1), 16, 2, 0.05f));

            // Level 1: 出售空白面具 (3绿宝石 -> 1空白面具)
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.BLANK_MASK.get(), 1), 12, 3, 0.05f));

            // Level 1: 购买面具书 (1绿宝石 -> 1面具书)
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 1), new ItemStack(ModItems.MASK_BOOK.get(), 1), 12, 1, 0.05f));

            // Level 2: 材料收购与木偶 (8绿宝石)
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_151049_, 4), new ItemStack(Items.f_42616_, 1), 12, 5, 0.05f));
            // Level 2 sells the wooden doll for 8 with 8 uses and 7 XP.
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 8), new ItemStack(ModItems.WOODEN_DOLL.get(), 1), 8, 7, 0.05f));

            // Level 2: 获取基础符文 (16绿宝石起)
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 16), new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get(), 1), 4, 10, 0.05f));
            // Level 2 runes cost 16 and 18 with 4 uses each.
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 18), new ItemStack(ModItems.RUNE_MIST_STEP.get(), 1), 4, 10, 0.05f));

            // Level 3: 材料收购、泥偶与符文 (24绿宝石起)
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42584_, 2), new ItemStack(Items.f_42616_, 1), 12, 10, 0.05f));
            // Level 3 sells the clay doll for 14, and runes from 24 to 28 with 3 uses.
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 14), new ItemStack(ModItems.CLAY_DOLL.get(), 1), 6, 12, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 24), new ItemStack(ModItems.RUNE_BLOOD_FRENZY.get(), 1), 3, 15, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 26), new ItemStack(ModItems.RUNE_MIMICRY.get(), 1), 3, 15, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 28), new ItemStack(ModItems.RUNE_SOUL_TRANSFER.get(), 1), 3, 15, 0.05f));

            // Level 4: 材料收购与高级符文 (32绿宝石起)
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_220224_, 1), new ItemStack(Items.f_42616_, 5), 8, 15, 0.05f));
            // Level 4 runes cost 32 to 36 and give 20 XP each.
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 32), new ItemStack(ModItems.RUNE_RIFT_MASTER.get(), 1), 3, 20, 0.05f));
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 34), new ItemStack(ModItems.RUNE_BEYOND_DEATH.get(), 1), 3, 20, 0.05f));
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 36), new ItemStack(ModItems.RUNE_VOID_VAULT.get(), 1), 3, 20, 0.05f));

            // Level 5: 顶级符文 (44及以上绿宝石)
            trades.get(5).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 44), new ItemStack(ModItems.RUNE_VOID_CORRIDOR.get(), 1), 2, 30, 0.05f));
            // Level 5 runes cost 44 and 48 with only 2 uses each.
            trades.get(5).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 48), new ItemStack(ModItems.RUNE_SOUL_KEEPER.get(), 1), 2, 30, 0.05f));
        }
    }
    @SubscribeEvent
    public static void addWanderingTrades(WandererTradesEvent event) {
        // 流浪商人以稀有交易出售各种符文，价格昂贵
        Item[] allRunes = new Item[] {
                ModItems.RUNE_VOID_CORRIDOR.get(), ModItems.RUNE_VOID_VAULT.get(),
                ModItems.RUNE_RIFT_MASTER.get(), ModItems.RUNE_SOUL_TRANSFER.get(),
                ModItems.RUNE_MIMICRY.get(), ModItems.RUNE_BEAST_POSSESSION.get(),
                ModItems.RUNE_MIST_STEP.get(), ModItems.RUNE_BLOOD_FRENZY.get(),
                ModItems.RUNE_BEYOND_DEATH.get(), ModItems.RUNE_SOUL_KEEPER.get(),
                ModItems.RUNE_MASK_THROW.get(), ModItems.RUNE_SPIDER_ESCAPE.get(),
                ModItems.RUNE_REALITY_ARCHITECT.get(), ModItems.RUNE_ALCHEMIST.get(),
                ModItems.RUNE_PUPPET_LINK.get()
        };

        // Each of the 15 runes becomes a rare wandering trade with 2 uses.
        for (Item rune : allRunes) {
            // The price is rolled each time the offer is generated: 24 plus a value under 16, so
            // 24 to 39.
            event.getRareTrades().add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 24 + rand.m_188503_(16)), // 24-39 绿宝石
                    new ItemStack(rune, 1),
                    2, 10, 0.05f
            ));
        }
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        // Tables without a name are skipped.
        if (name == null) return;
        String path = name.m_135815_();

        // Paths are matched by substring, so any table from any namespace whose path contains one
        // of these fragments qualifies.
        boolean isDungeon = path.contains("chests/simple_dungeon") ||
                          path.contains("chests/abandoned_mineshaft") ||
                          path.contains("chests/desert_pyramid") ||
                          path.contains("chests/jungle_temple") ||
                          path.contains("chests/pillager_outpost") ||
                          path.contains("chests/shipwreck") ||
                          path.contains("chests/buried_treasure") ||
                          path.contains("chests/underwater_ruin") ||
                          path.contains("chests/ruined_portal") ||
                          path.contains("chests/village/") ||
                          path.contains("chests/igloo"); 

        // High-tier tables receive the same pools but a higher rune chance.
        boolean isHighTier = path.contains("chests/stronghold") ||
                           path.contains("chests/ancient_city") ||
                           path.contains("chests/end_city") ||
                           path.contains("chests/nether_bridge") ||
                           path.contains("chests/nether_fortress") ||
                           path.contains("chests/bastion") ||
                           path.contains("chests/woodland_mansion");

        if (isDungeon || isHighTier) {
            // Base items
            LootPool.Builder basesPool = LootPool.m_79043_()
                .name("solderix_bases")
                .m_165133_(UniformGenerator.m_165780_(0f, 1f))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(0.55f))
                .m_79076_(LootItem.m_79579_(ModItems.BLANK_MASK.get())
                    .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1f, 2f))).m_79707_(35))
                .m_79076_(LootItem.m_79579_(ModItems.ANCIENT_RUNE_STONE.get())
                    .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1f, 3f))).m_79707_(30))
                .m_79076_(LootItem.m_79579_(ModItems.MASK_BOOK.get()).m_79707_(15));
            // Blank masks, rune stones and mask books have weights 35, 30 and 15 out of 80: about
            // 44%, 38% and 19% of picks.
            event.getTable().addPool(basesPool.m_79082_());

            // Pigments and Powders
            LootPool.Builder powderPool = LootPool.m_79043_()
                .name("solderix_powders")
                .m_165133_(UniformGenerator.m_165780_(1f, 2f))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(0.65f))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_RED.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_BLUE.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_YELLOW.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_GREEN.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_WHITE.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_BLACK.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_PURPLE.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_CYAN.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_ORANGE.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.PAINT_BROWN.get()).m_79707_(10));
            // Ten paints with weight 10 each, so each pick has a 10% chance for any one colour.
            event.getTable().addPool(powderPool.m_79082_());

            // Runes, higher chance in high-tier chests
            LootPool.Builder runePool = LootPool.m_79043_()
                .name("solderix_runes")
                .m_165133_(UniformGenerator.m_165780_(0f, 1f))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(isHighTier ? 0.65f : 0.45f))
                // Common / Basic Runes
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_PUPPET_LINK.get()).m_79707_(16))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_REALITY_ARCHITECT.get()).m_79707_(16))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_ALCHEMIST.get()).m_79707_(16))
                // Mid-Tier Runes
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_BEAST_POSSESSION.get()).m_79707_(14))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_MIST_STEP.get()).m_79707_(14))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_BLOOD_FRENZY.get()).m_79707_(12))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_MIMICRY.get()).m_79707_(12))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_SOUL_TRANSFER.get()).m_79707_(12))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_MASK_THROW.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_SPIDER_ESCAPE.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_DEATH_EXPLOSION.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_INFECTION.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_MASK_RECALL.get()).m_79707_(10))
                // High-Tier Runes
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_RIFT_MASTER.get()).m_79707_(8))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_BEYOND_DEATH.get()).m_79707_(8))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_VOID_VAULT.get()).m_79707_(7))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_VOID_CORRIDOR.get()).m_79707_(6))
                .m_79076_(LootItem.m_79579_(ModItems.RUNE_SOUL_KEEPER.get()).m_79707_(6));
            // Rune weights total 197, so the two rarest, at 6 each, are about 3% of picks. The
            // pool passes its chance condition 65% of the time in high-tier tables and 45%
            // otherwise.
            event.getTable().addPool(runePool.m_79082_());
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // Any tossed item still waiting to be quenched is handed to the forge manager to track in
        // the world.
        if (event.getEntity() != null && ItemNbtHelper.getBoolean(event.getEntity().m_32055_(), "ForgeQuenchPending")) {
            AnvilForgeManager.trackQuenchItem(event.getEntity());
        }

        // The Ego Mask toss logic needs a ServerPlayer and an event not already cancelled.
        if (!(event.getPlayer() instanceof ServerPlayer player) || event.isCanceled()) return;

        ItemStack tossedItem = event.getEntity().m_32055_();
        if (!tossedItem.m_150930_(ModItems.EGO_MASK.get())) return;
        if (!tossedItem.m_41782_()) return;

        // Only a soul-bound or awakened Ego Mask can start the manual spider form.
        boolean isSoulBound = tossedItem.m_41783_().m_128471_("SoulBound") || tossedItem.m_41783_().m_128471_("Awakened");
        if (!isSoulBound) return;

        int spiderLvl = EnchantmentHelper.m_44843_(
            ModEnchantments.SPIDER_ESCAPE.get(), tossedItem);
        int spiderEscapeCd = player.getPersistentData().m_128451_("SpiderEscapeCooldown");
        boolean alreadySpider = player.getPersistentData().m_128471_("SpiderEscapeActive");

        // Spider Escape level 3, no active form and no cooldown are required. Otherwise the toss
        // is undone.
        if (alreadySpider || spiderLvl < 3 || spiderEscapeCd > 0) {
            // Cancel drop and return to inventory if not qualified
            event.setCanceled(true);
            event.getEntity().m_146870_();
            // A copy goes back to the inventory, or is dropped at the player when the inventory is
            // full.
            if (!player.m_150109_().m_36054_(tossedItem.m_41777_())) {
                player.m_36176_(tossedItem.m_41777_(), false);
            }
            
            if (spiderEscapeCd > 0) {
                // The cooldown is shown in seconds with one decimal, so 900 ticks shows 45.0.
                player.m_5661_(Component.m_237110_("message.solderix.spider_cooldown_full", new Object[]{String.format(Locale.ROOT, "%.1f", spiderEscapeCd / 20.0f)}), true);
                player.m_6330_(SoundEvents.f_12507_, SoundSource.PLAYERS, 0.8f, 1.0f);
            }
            return;
        }

        // Cancel natural drop
        event.setCanceled(true);
        // A successful toss also removes the dropped entity. The mask stays worn through the
        // capability below.
        event.getEntity().m_146870_();

        // Leave a body (the previous morph, or a dormant wooden doll) just in front of the player
        ServerLevel serverLevel = player.m_284548_();
        double origX = player.m_20185_();
        double origY = player.m_20186_();
        double origZ = player.m_20189_();
        float origYaw = player.m_146908_();
        float origPitch = player.m_146909_();

        String prevMorph = player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                .map(PlayerMaskCapability::getPossessedMobType).orElse("");
        
        LivingEntity oldBodyClone = null;
        // A body of the spider form itself is never left. Other morphs are rebuilt as in
        // possession, but without loading their saved data.
        if (prevMorph != null && !prevMorph.isEmpty() && !"solderix:spider_mask".equals(prevMorph)) {
            if (prevMorph.contains("copper_doll")) {
                oldBodyClone = new CopperDollEntity(ModEntities.COPPER_DOLL.get(), serverLevel);
            } else if (prevMorph.contains("clay_doll")) {
                oldBodyClone = new ClayDollEntity(ModEntities.CLAY_DOLL.get(), serverLevel);
            } else if (prevMorph.contains("wooden_doll")) {
                oldBodyClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
            } else {
                EntityType<?> morphType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(prevMorph));
                if (morphType != null) {
                    if (morphType.m_20615_(serverLevel) instanceof LivingEntity living) {
                        oldBodyClone = living;
                    }
                }
            }
        }
        
        // Without a usable morph, a dormant wooden doll is left behind, with no origin keys
        // stored.
        if (oldBodyClone == null) {
            WoodenDollEntity playerClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
            playerClone.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), ItemStack.f_41583_);
            oldBodyClone = playerClone;
        } else {
            if (oldBodyClone instanceof WoodenDollEntity wDoll) {
                wDoll.clearDormantPlayerBody();
                wDoll.setDollMask(ItemStack.f_41583_);
            }
        }
        
        // The body spawns 0.7 blocks ahead along the player's facing.
        double spawnX = origX - Math.sin(Math.toRadians(origYaw)) * 0.7;
        double spawnZ = origZ + Math.cos(Math.toRadians(origYaw)) * 0.7;
        oldBodyClone.m_7678_(spawnX, origY, spawnZ, origYaw, origPitch);
        oldBodyClone.m_5616_(player.m_6080_());
        oldBodyClone.m_5618_(player.f_20883_);
        
        serverLevel.m_7967_(oldBodyClone);
        SoldeRixNetwork.syncEntityMaskToTracking(oldBodyClone, ItemStack.f_41583_);

        // The player is lifted 0.1 and pushed forward by 0.35 with 0.15 upward.
        player.m_6021_(origX, origY + 0.1, origZ);
        player.m_20334_(Math.sin(Math.toRadians(-origYaw)) * 0.35, 0.15, Math.cos(Math.toRadians(-origYaw)) * 0.35);
        player.f_19864_ = true;

        // The manual form always lasts 1000 ticks at level 3, with a 900-tick cooldown.
        int durationTicks = 1000;
        player.m_21153_(6.0f);
        player.m_20095_();
        player.m_21219_();

        player.getPersistentData().m_128379_("SpiderEscapeActive", true);
        player.getPersistentData().m_128405_("SpiderEscapeTimer", durationTicks);
        player.getPersistentData().m_128405_("SpiderEscapeTotal", durationTicks);
        player.getPersistentData().m_128405_("SpiderEscapeLevel", 3);
        player.getPersistentData().m_128405_("SpiderEscapeCooldown", 900); // 45s

        String spiderKey = "solderix:spider_mask";
        player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                .ifPresent(capability -> {
                    // The previously worn capability mask goes to the inventory, or is dropped
                    // when full, before the tossed mask is put on.
                    ItemStack prevMask = capability.getMask();
                    if (!prevMask.m_41619_() && !player.m_150109_().m_36054_(prevMask)) {
                        player.m_36176_(prevMask, false);
                    }
                    wearTossedMaskAsSpider(spiderKey, tossedItem, capability);
                });

        // Attributes, size and the tracked sync follow the capability change, in the same order as
        // the death rescue.
        MorphAttributeManager.applyMorphAttributes(player, spiderKey);
        player.m_6210_();
        SoldeRixNetwork.syncMaskToTracking(player, tossedItem, spiderKey);

        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12433_, SoundSource.PLAYERS, 1.4f, 0.8f);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.8f);
        for (int i = 0; i < 40; i++) {
            double px = player.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.0;
            double py = player.m_20186_() + 0.3 + serverLevel.f_46441_.m_188500_() * 0.8;
            double pz = player.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.0;
            serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.03);
            serverLevel.m_8767_(ParticleTypes.f_123759_, px, py, pz, 1, 0, 0.05, 0, 0.02);
        }

        player.m_5661_(Component.m_237115_("message.solderix.spider_manual_drop"), false);
    }

    /**
     * Recomputes the player's hitbox from the current form whenever the size is refreshed.
     */
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player)) return;

        boolean isSpider = player.getPersistentData().m_128471_("SpiderEscapeActive");
        String mobTypeKey = "";
        CompoundTag mobNbt = null;

        PlayerMaskCapability cap = player.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().orElse(null);
        if (cap != null) {
            mobTypeKey = cap.getPossessedMobType();
            mobNbt = cap.getPossessedMobNbt();
        }

        // A stored spider_mask morph also counts as the spider form, even when the flag is off.
        if (!isSpider && "solderix:spider_mask".equals(mobTypeKey)) {
            isSpider = true;
        }

        if (isSpider) {
            // The spider form is 0.7 wide and 0.55 tall with eye height 0.35. The player tick
            // relies on that 0.35 when it tests for 0.4.
            event.setNewSize(EntityDimensions.m_20395_(0.7f, 0.55f), true);
            event.setNewEyeHeight(0.35f);
            return;
        }

        // With no morph, the size the event already had is kept.
        if (mobTypeKey == null || mobTypeKey.isEmpty()) {
            return;
        }

        ResourceLocation res = new ResourceLocation(mobTypeKey);
        // An id with no registered type also keeps the event's size.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(res);
        if (type != null) {
            float width = 0.6f;
            float height = 1.8f;
            float eyeHeight = 1.62f;

            // The two slime-like types take their size from the stored data.
            if (type == EntityType.f_20526_ || type == EntityType.f_20468_) {
                // Size follows the stored slime size
                int size = 1;
                if (mobNbt != null) {
                    if (mobNbt.m_128441_("SlimeSize")) {
                        size = mobNbt.m_128451_("SlimeSize");
                    } else if (mobNbt.m_128441_("Size")) {
                        size = mobNbt.m_128451_("Size") + 1;
                    }
                }
                // Sizes of 0 or below are raised to 1.
                if (size <= 0) size = 1;
                // Each size unit is 0.5202 wide and tall, and the eye is at 62.5% of that. Size 3
                // gives 1.5606 and an eye height of 0.975375.
                float sDim = 0.5202f * size;
                width = sDim;
                height = sDim;
                eyeHeight = sDim * 0.625f;
            } else {
                // Other types use a shared cached instance for the current pose, so its baby state
                // is set from the stored Age before measuring.
                Entity cachedEntity = MorphEntityCache.getOrCreate(type, player.m_9236_());
                if (cachedEntity instanceof LivingEntity living) {
                    try {
                        // The shared cached mob takes baby dimensions only for a negative stored
                        // "Age". A failure here is swallowed and the current dimensions are used.
                        if (living instanceof AgeableMob ageable) {
                            ageable.m_6863_(mobNbt != null && mobNbt.m_128441_("Age") && mobNbt.m_128451_("Age") < 0);
                        }
                    } catch (Exception ignored) {}
                    EntityDimensions dim = living.m_6972_(event.getPose());
                    width = dim.f_20377_;
                    height = dim.f_20378_;
                    eyeHeight = living.m_20192_();
                } else {
                    // Without a living cached instance, the type's default size is used, with the
                    // eye at 85% of the height.
                    EntityDimensions dim = type.m_20680_();
                    width = dim.f_20377_;
                    height = dim.f_20378_;
                    eyeHeight = dim.f_20378_ * 0.85f;
                }
            }

            // Clamp to minimum dimensions
            width = Math.max(0.25f, width);
            // Results are raised to at least 0.25 for width and height and 0.15 for eye height.
            height = Math.max(0.25f, height);
            eyeHeight = Math.max(0.15f, eyeHeight);

            // When this pose check is true, height and eye height are cut to 85%.
            if (player.m_6047_()) {
                height *= 0.85f;
                eyeHeight *= 0.85f;
            }

            event.setNewSize(EntityDimensions.m_20395_(width, height), true);
            event.setNewEyeHeight(eyeHeight);
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        // Wooden dolls and their subclasses only heal with mending_core, unless IsRepairHealing
        // marks a repair in progress.
        if (entity instanceof WoodenDollEntity doll) {
            if (doll.getPersistentData().m_128471_("IsRepairHealing")) {
                return;
            }
            if (!doll.hasUpgrade("mending_core")) {
                event.setCanceled(true);
            }
        } else if (entity instanceof ServerPlayer player) {
            // A soul-projected player who came from a doll follows the same rule, using the saved
            // upgrade list.
            if (player.getPersistentData().m_128471_("IsSoulProjected") && player.getPersistentData().m_128441_("SoulOrigDollType")) {
                if (player.getPersistentData().m_128471_("IsRepairHealing")) {
                    return;
                }
                boolean hasMendingCore = false;
                if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                    ListTag upgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                    for (int i = 0; i < upgs.size(); i++) {
                        if ("mending_core".equals(upgs.m_128778_(i))) {
                            hasMendingCore = true;
                            break;
                        }
                    }
                }
                if (!hasMendingCore) {
                    event.setCanceled(true);
                }
            }
        }
    }

    /** Right-click with an item: forge flame feeding, astral dungeon rocket block, doll self-repair */
    @SubscribeEvent
    public static void onPlayerRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();

        // Feeding the forge flame takes priority over every other right-click use.
        if (AnvilForgeManager.tryFeedForgeFlame(player, event.getHand())) {
            event.setCanceled(true);
            // Sided success so the client swings the hand
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }

        // --- ASTRAL DUNGEON ALERT SYSTEM ---
        if (player.getPersistentData().m_128471_("InAstralDungeon")) {
            // Alert if they try to use a Firework Rocket
            if (event.getItemStack().m_150930_(net.minecraft.world.item.Items.f_42688_)) {
                // Rockets are blocked every time inside the dungeon.
                event.setCanceled(true); // Block the flight
                if (!player.m_9236_().m_5776_() && player instanceof net.minecraft.server.level.ServerPlayer sp) {
                    long now = sp.m_9236_().m_46467_();
                    // The warning sound is limited to once per 40 game ticks through
                    // LastRocketAlert.
                    if (now - sp.getPersistentData().m_128454_("LastRocketAlert") > 40L) { // 2-second cooldown
                        sp.getPersistentData().m_128356_("LastRocketAlert", now);
                        // Play a warning sound
                        sp.m_284548_().m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_11914_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
                    }
                }
                return; // Stop further processing like doll repairs
            }
        }

        // --- DOLL SELF-REPAIR VIA SOUL PROJECTION ---
        // While the player is a soul-projected doll, right-clicking with a repair material
        // immediately heals them using sounds specific to their original material type.
        if (player.getPersistentData().m_128471_("IsSoulProjected")
                && player.getPersistentData().m_128441_("SoulOrigDollType")) {
            // The stored doll type picks the repair items, amounts, sounds and particle block.
            String dollType = player.getPersistentData().m_128461_("SoulOrigDollType");
            ItemStack held = event.getItemStack();
            
            float repairValue = 0f;
            SoundEvent repairSound1 = null;
            SoundEvent repairSound2 = null;
            net.minecraft.world.level.block.Block particleBlock = null;
            
            // A copper doll repairs 30 from either of two items and 8 from a third.
            if ("copper_doll".equals(dollType)) {
                if (held.m_150930_(net.minecraft.world.item.Items.f_151000_) || held.m_150930_(net.minecraft.world.item.Items.f_151004_)) repairValue = 30f;
                else if (held.m_150930_(net.minecraft.world.item.Items.f_151052_)) repairValue = 8f;
                repairSound1 = net.minecraft.sounds.SoundEvents.f_144119_;
                repairSound2 = net.minecraft.sounds.SoundEvents.f_11671_;
                particleBlock = net.minecraft.world.level.block.Blocks.f_152504_;
            } else if ("clay_doll".equals(dollType)) {
                // A clay doll repairs 15 or 5.
                if (held.m_150930_(net.minecraft.world.item.Items.f_41995_) || held.m_150930_(net.minecraft.world.item.Items.f_42199_)) repairValue = 15f;
                else if (held.m_150930_(net.minecraft.world.item.Items.f_42460_) || held.m_150930_(net.minecraft.world.item.Items.f_42461_)) repairValue = 5f;
                repairSound1 = net.minecraft.sounds.SoundEvents.f_12447_;
                repairSound2 = net.minecraft.sounds.SoundEvents.f_144094_;
                particleBlock = net.minecraft.world.level.block.Blocks.f_50076_;
            } else { // Any other doll type
                // Any other doll uses two item tags, repairing 8 or 4.
                if (held.m_204117_(net.minecraft.tags.ItemTags.f_13182_)) repairValue = 8f;
                else if (held.m_204117_(net.minecraft.tags.ItemTags.f_13168_)) repairValue = 4f;
                repairSound1 = net.minecraft.sounds.SoundEvents.f_12635_;
                repairSound2 = net.minecraft.sounds.SoundEvents.f_11688_;
                particleBlock = net.minecraft.world.level.block.Blocks.f_50705_;
            }

            // Items that repair nothing fall through to normal use.
            if (repairValue > 0) {
                if (player.m_21223_() < player.m_21233_()) {
                    if (!player.m_9236_().m_5776_()) {
                        // IsRepairHealing is set around the heal so onLivingHeal lets it through
                        // even without mending_core.
                        player.getPersistentData().m_128379_("IsRepairHealing", true);
                        player.m_5634_(repairValue);
                        player.getPersistentData().m_128473_("IsRepairHealing");
                        if (repairSound1 != null) player.m_9236_().m_5594_(null, player.m_20183_(), repairSound1, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                        if (repairSound2 != null) player.m_9236_().m_5594_(null, player.m_20183_(), repairSound2, net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.2f);
                        
                        if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl && particleBlock != null) {
                            sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, particleBlock.m_49966_()), player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 15, 0.3, 0.4, 0.3, 0.05);
                        }
                        // The repair item is used up only when the checked flag is false.
                        if (!player.m_7500_()) held.m_41774_(1); // consume repair item
                        player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.doll_self_repaired", (int)player.m_21223_(), (int)player.m_21233_()), true);
                    }
                    // Swing the hand for immediate animation feedback & prevent item from being equipped
                    player.m_6674_(event.getHand());
                    // Below max health, both sides cancel with a sided result and swing the hand.
                    event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
                    event.setCanceled(true);
                } else {
                    // Player is already at full health
                    if (!player.m_9236_().m_5776_()) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.doll_health_full"), true);
                    }
                    // At full health the use is still cancelled, so the material is not used some
                    // other way.
                    event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
                    event.setCanceled(true);
                }
            }
        }
    }

    // ── Totem Aura Protection ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onExplosionStart(net.minecraftforge.event.level.ExplosionEvent.Start event) {
        if (event.getExplosion().getExploder() instanceof net.minecraft.world.entity.monster.Creeper creeper) {
            // A creeper inside a Creeper Mask totem aura has its explosion cancelled and its
            // swelling stopped.
            if (com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(creeper.m_9236_(), creeper.m_20183_(), com.solderix.item.ModItems.CREEPER_MASK.get())) {
                event.setCanceled(true);
                creeper.m_32283_(-1); // Make the creeper stop swelling
            }
        }
    }

    /** Left-click on a block: blueprint point A, alchemical blocks, quarry routing and anvil forge strikes */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // A blueprint in either hand is checked first.
        if (event.getEntity().m_21205_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem || 
            event.getEntity().m_21206_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem) {
            
            ItemStack bpStack = event.getEntity().m_21205_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem 
                ? event.getEntity().m_21205_() : event.getEntity().m_21206_();

            // An empty blueprint sets point A, but only for players with Reality Architect level
            // 2.
            if (!com.solderix.item.custom.CustomBlueprintItem.hasStructure(bpStack)) {
                // Empty blueprint: left-click sets point A of the region to save
                if (com.solderix.architect.ArchitectManager.hasRealityArchitectLevel2(event.getEntity())) {
                    event.setCanceled(true);
                    if (event.getLevel().m_5776_()) {
                        // Point A is a static field written on the client only. The server just
                        // cancels so the block is not mined.
                        com.solderix.architect.ArchitectManager.blueprintPointA = event.getPos();
                        event.getEntity().m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.blueprint_point_a_set", event.getPos().m_123344_()), true);
                        event.getEntity().m_5496_(net.minecraft.sounds.SoundEvents.f_12490_.get(), 1.0F, 1.0F);
                    }
                    return;
                } else {
                    // Players without level 2 get a message, and the break is still cancelled.
                    event.getEntity().m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.blueprint_need_architect_2"), true);
                    event.setCanceled(true); // Suppress regular breaking since this is a magical tool
                    return;
                }
            }
        }

        // ── Alchemical blocks ──────────────────────
        net.minecraft.world.level.block.state.BlockState original = 
            com.solderix.architect.AlchemicalBlockManager.getOriginalState(event.getLevel(), event.getPos());
        
        if (original != null) {
            // If targeting an alchemical block, sync its original state to the player
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
                // Clicking a transmuted block sends its original state to that player. The event
                // is not cancelled, so the checks below still run.
                com.solderix.architect.AlchemicalBlockManager.syncToPlayer(sp, event.getPos(), original);
            }
            
            // Play the original block's hit sound for the player immediately
            if (event.getLevel().m_5776_()) {
                // The original block's hit sound plays on the client.
                event.getLevel().m_5594_(event.getEntity(), event.getPos(), original.m_60827_().m_56778_(), net.minecraft.sounds.SoundSource.BLOCKS, 0.6F, 1.0F);
            }
        }

        // Reality Architect Quarry Routing
        if (com.solderix.architect.ArchitectManager.isRealityArchitectActive(event.getEntity())) {
            // An active Reality Architect cancels all left clicks on blocks. The quarry is handled
            // on the client.
            event.setCanceled(true);
            if (event.getLevel().m_5776_()) {
                com.solderix.architect.ArchitectManager.handleLeftClickQuarry(event.getEntity(), event.getPos());
            }
            return;
        }

        // Anvil Forge channel strike
        if (AnvilForgeManager.isForgeAnvil(event.getLevel().m_8055_(event.getPos()))) {
            
            // With the Forge Hammer in hand, the client registers the strike directly
            // and the event is cancelled so the anvil is not broken.
            if (event.getLevel().m_5776_() && (event.getEntity().m_21205_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()) || event.getEntity().m_21206_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()))) {
                // A hammer strike on the client counts as strike type 0 and cancels the click, so
                // the anvil is not broken.
                com.solderix.client.gui.ForgeRhythmOverlay.tryStrike(event.getPos(), 0);
                event.setCanceled(true);
                return;
            }
            
            // Other left clicks on a forge anvil go to handleLeftClick on both sides and cancel
            // when it consumes the action.
            InteractionResult res = AnvilForgeManager.handleLeftClick(
                    event.getLevel(), event.getPos(), event.getEntity());
            if (res.m_19077_()) event.setCanceled(true);
        }
    }

    /** Anvil Forge: left-click in air with the Forge Hammer strikes the nearest forge session */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Client only. An air swing with the hammer strikes the nearest session.
        if (event.getLevel().m_5776_()) {
            net.minecraft.world.entity.player.Player player = event.getEntity();
            if (player != null && (player.m_21205_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()) || player.m_21206_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()))) {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                // When the crosshair rests on a forge anvil, the block handler has already taken
                // the strike.
                if (mc.f_91077_ instanceof net.minecraft.world.phys.BlockHitResult bHit) {
                    if (com.solderix.forge.AnvilForgeManager.isForgeAnvil(player.m_9236_().m_8055_(bHit.m_82425_()))) {
                        return; // Let LeftClickBlock handle it
                    }
                }
                // The nearest client session within 6 blocks that holds material receives the
                // strike.
                com.solderix.client.ClientAnvilForgeManager.ClientSession session = com.solderix.client.ClientAnvilForgeManager.getNearestSession(player, 6.0);
                if (session != null && session.hasMaterial) {
                    com.solderix.client.gui.ForgeRhythmOverlay.tryStrike(session.pos, 0);
                }
            }
        }
    }

    // ── Anvil Forge: armor stands holding the forged item route clicks to the anvil ───────────────

    /** Right-click on the item-holder stand → anvil right-click at the hit position */
    @SubscribeEvent
    public static void onAnvilArmorStandInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        // Stands flagged AnvilForgeItem pass right-clicks on to their anvil.
        if (event.getTarget() instanceof ArmorStand stand
                && stand.getPersistentData().m_128471_("AnvilForgeItem")) {
            // The click is cancelled even when AnvilPos is missing (0).
            event.setCanceled(true);
            long posLong = stand.getPersistentData().m_128454_("AnvilPos");
            if (posLong == 0) return;
            BlockPos anvilPos = BlockPos.m_122022_(posLong);
            // Convert the stand-local hit position to world coordinates
            Vec3 hitVec = event.getLocalPos() != null ? event.getLocalPos().m_82549_(stand.m_20182_()) : null;
            // The stand-local hit position is shifted by the stand's position, giving world
            // coordinates for the anvil handler.
            AnvilForgeManager.handleRightClick(event.getLevel(), anvilPos, event.getEntity(), event.getHand(), hitVec);
        }
    }

    /** Left-click (attack) on the item-holder stand → anvil left-click */
    @SubscribeEvent
    public static void onAnvilArmorStandAttack(AttackEntityEvent event) {
        if (event.getTarget() instanceof ArmorStand stand
                && stand.getPersistentData().m_128471_("AnvilForgeItem")) {
            // Attacking the stand is cancelled and forwarded as an anvil left-click.
            event.setCanceled(true); // No item damage / knockback on the item model
            long posLong = stand.getPersistentData().m_128454_("AnvilPos");
            if (posLong == 0) return;
            BlockPos anvilPos = BlockPos.m_122022_(posLong);
            // The attacker's own level is used to find the anvil.
            AnvilForgeManager.handleLeftClick(event.getEntity().m_9236_(), anvilPos, event.getEntity());
        }
    }

    private static void handlePuppeteerDeath(ServerPlayer serverPlayer, LivingEntity dead, PlayerMaskCapability cap) {
        // The capability mask is used first, then a Puppeteer Mask in the head slot.
        ItemStack puppeteerMask = cap.getMask();

        // Fall back to the mask worn in the head slot
        if (puppeteerMask.m_41619_() && serverPlayer.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.PUPPETEER_MASK.get())) {
            puppeteerMask = serverPlayer.m_6844_(EquipmentSlot.HEAD);
        }

        if (!puppeteerMask.m_41619_() && puppeteerMask.m_150930_(ModItems.PUPPETEER_MASK.get())) {
            CompoundTag tag = puppeteerMask.m_41784_();
            ServerLevel serverLevel = serverPlayer.m_284548_();

            // An unawakened mask gains one AwakenKills per kill. The tenth kill sets Awakened and
            // SoulBound.
            if (!tag.m_128471_("Awakened")) {
                int kills = tag.m_128451_("AwakenKills") + 1;
                tag.m_128405_("AwakenKills", kills);

                // Any count of 10 or more awakens, so the threshold cannot be stepped over.
                if (kills >= 10) {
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
                // Both menu fields broadcast their changes, so a head-slot mask's new tag reaches
                // the client.
                serverPlayer.f_36095_.m_38946_();
            } else {
                // Awakened: gain soul vessel
                int gain = 10;
                // An awakened mask gains 10 souls per kill, 25 for mobs with 50 or more max
                // health, and 50 for the four boss classes.
                if (dead instanceof WitherBoss || 
                    dead instanceof EnderDragon ||
                    dead instanceof Warden ||
                    dead instanceof ElderGuardian) {
                    gain = 50; // Bosses
                } else if (dead.m_21233_() >= 50.0f) {
                    gain = 25; // Large mobs/elites
                }

                // The gain goes to the capability's soul vessel, the same count that enslavement
                // spends 25 from.
                cap.addSoulVessel(gain);
                
                // Sync
                SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());

                // Soul absorption sound & particle effect
                serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 0.8f, 1.3f);
                
                // Spawn particles on the victim
                for (int i = 0; i < 6; i++) {
                    // Six particles rise from the victim's position.
                    double ox = (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6;
                    double oy = 0.5 + serverLevel.f_46441_.m_188500_() * 0.6;
                    double oz = (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6;
                    serverLevel.m_8767_(ParticleTypes.f_235898_, dead.m_20185_() + ox, dead.m_20186_() + oy, dead.m_20189_() + oz, 1, 0, 0.05, 0, 0.02);
                }
            }
        }
    }

    /**
     * Same three steps as the two-argument overload further down. Its one caller passes the same
     * entity as both the player and the server player.
     */
    private static void clearPossession(Player player, ServerPlayer sp, PlayerMaskCapability cap) {
        cap.setPossessedMobType("");
        MorphAttributeManager.clearMorphAttributes(player);
        SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask(), "");
    }

    /**
     * Resets the morph of the owner whose dormant body died, with the same three steps.
     */
    private static void resetOriginalPlayerPossession(ServerPlayer origPlayer, PlayerMaskCapability cap) {
        cap.setPossessedMobType("");
        MorphAttributeManager.clearMorphAttributes(origPlayer);
        SoldeRixNetwork.syncMaskToTracking(origPlayer, cap.getMask(), "");
    }

    private static void applyDollDamageModifiers(LivingHurtEvent event, Player player, PlayerMaskCapability cap) {
        // A wooden doll morph takes double damage from the first tag and burns for 8 seconds. A
        // clay morph takes 2.5 times from one tag, with crack sounds, and 1.5 times from another.
        // So 4 damage of the first clay tag becomes 10.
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
        // Only a Puppeteer Mask in the capability calls the puppets.
        if (cap.getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
            // The player's own puppets hitting them are not answered.
            if (attackerMob.getPersistentData().m_128471_("IsPuppet") && 
                attackerMob.getPersistentData().m_128403_("PuppetMaster") &&
                player.m_20148_().equals(attackerMob.getPersistentData().m_128342_("PuppetMaster"))) {
                // Do not aggro on the player's own puppets
            } else {
                // Puppets within 24 blocks are sent after the attacker, except those in mode 1.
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

        // A soul-bound Ego Mask with a morph passes the hit to the morph's attack effects.
        if (mask.m_150930_(ModItems.EGO_MASK.get()) && mask.m_41782_() && mask.m_41783_().m_128471_("SoulBound") && !cap.getPossessedMobType().isEmpty()) {
            MorphAttributeManager.handleAttackEffects(player, victim, cap.getPossessedMobType());
        }

        // Puppeteer Mask: turn all of the player's puppets onto the damaged enemy
        if (mask.m_150930_(ModItems.PUPPETEER_MASK.get()) && victim != player && !victim.getPersistentData().m_128471_("IsPuppet")) {
            // With the Puppeteer Mask, puppets within 24 blocks, except those in mode 1, are
            // turned on any non-puppet victim other than the player.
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
                // The health ratio is clamped to 0 through 1, so the bonus never goes negative.
                float hpRatio = Math.max(0, Math.min(1, player.m_21223_() / player.m_21233_()));
                float missingHpRatio = 1.0f - hpRatio;

                // Below 5% missing health there is no bonus.
                if (missingHpRatio > 0.05f) {
                    // Scale damage up to +60% * level at 100% missing health
                    float bonusMultiplier = 1.0f + (missingHpRatio * 0.6f * bloodFrenzyLvl);
                    // At 20 max health and 8 current, 0.6 is missing. At level 2 the multiplier is
                    // 1 + 0.6 × 0.6 × 2 = 1.72, so 10 damage becomes 17.2.
                    event.setAmount(event.getAmount() * bonusMultiplier);

                    // Particles and sound for active frenzy
                    if (player.m_9236_() instanceof ServerLevel sl) {
                        // Particle counts grow with missing health: 6 + 12 times the ratio, and 3
                        // + 5 times the ratio.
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
            // The nova needs Soul Keeper at level 3 or more on a worn Dead Mask.
            int soulKeeperLvl = EnchantmentHelper.m_44843_(ModEnchantments.SOUL_KEEPER.get(), mask);
            if (soulKeeperLvl >= 3) {
                float incomingDmg = event.getAmount();
                // The nova triggers when the hit would leave 25% or less of max health, or deals
                // 40% or more of it, and SoulNovaCooldown is 0. The hit itself is not reduced.
                float remHealth = player.m_21223_() - incomingDmg;

                // Trigger if remaining health drops to 25% or below OR if incoming damage is >= 40% of maximum health
                if ((remHealth <= player.m_21233_() * 0.25f || incomingDmg >= player.m_21233_() * 0.40f) && 
                    player.getPersistentData().m_128451_("SoulNovaCooldown") <= 0) {
                    
                    int souls = cap.getSoulVessel();
                    // With no souls stored, nothing happens and no cooldown is set.
                    if (souls > 0) {
                        // Activate CD of 20 seconds
                        player.getPersistentData().m_128405_("SoulNovaCooldown", 400);

                        // Consume all soul vessel
                        cap.setSoulVessel(0);
                        // All souls are spent and a 400-tick cooldown is set before the blast.
                        SoldeRixNetwork.syncMaskToTracking(player, mask);

                        ServerLevel sl = player.m_284548_();

                        // Soul Blast parameters
                        double radius = 3.5 + (souls * 0.45); // Radius expands based on souls harvested
                        // Numbers scale with souls. With 10 souls, radius 8.0, damage 20,
                        // knockback 2.0, lift 0.85 and fire for 12.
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
                        // The particle count is 20 plus 10 per soul, spread over 80% of the
                        // radius.
                        for (int i = 0; i < particleCount; i++) {
                            double px = player.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * (radius * 0.8);
                            double py = player.m_20186_() + 0.5 + sl.f_46441_.m_188500_() * 2.0;
                            double pz = player.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * (radius * 0.8);
                            
                            sl.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.12, 0, 0.09);
                            sl.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0.1, 0, 0.06);
                        }
                        
                        // One extra particle per three souls at the player
                        for(int s = 0; s < Math.max(1, souls / 3); s++) {
                            // Ten souls give three of these; fewer than three give one.
                            sl.m_8767_(ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0, 0, 0, 0);
                        }

                        // 3. Find nearby enemies
                        AABB novaBox = player.m_20191_().m_82400_(radius);
                        // Puppets and the player are left out of the blast.
                        List<LivingEntity> targets = sl.m_6443_(LivingEntity.class, novaBox, e ->
                                e != player && e.m_6084_() && !e.getPersistentData().m_128471_("IsPuppet"));

                        for (LivingEntity target : targets) {
                            target.m_6469_(player.m_269291_().m_269425_(), novaDamage);
                            
                            // Ignite fire
                            target.m_20254_(fireDuration);

                            // Calculate horizontal direction away from player
                            double dx = target.m_20185_() - player.m_20185_();
                            double dz = target.m_20189_() - player.m_20189_();
                            // The 0.1 floor avoids dividing by zero for a target at the player's
                            // exact x and z.
                            double dist = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
                            
                            // The push is added to the target's current motion rather than
                            // replacing it.
                            target.m_20256_(target.m_20184_().m_82520_(
                                    (dx / dist) * knockbackPower,
                                    verticalLift,
                                    (dz / dist) * knockbackPower));
                            
                            target.f_19864_ = true;
                        }

                        // The message reports souls, the radius with one decimal, and the damage
                        // as a whole number.
                        player.m_5661_(Component.m_237110_("message.solderix.soul_blast_nova", new Object[]{souls, String.format(Locale.ROOT, "%.1f", radius), (int)novaDamage}), false);
                    }
                }
            }
        }
    }

    // LOGIC: Handles mask item effects, morph possession and puppets each tick.
    private static void tickMaskEffects(Player player, PlayerMaskCapability cap) {
        // Runs every player tick on both sides. It applies morph passives, strips and applies mask
        // effects, and runs the diver, puppeteer, wanderer and dead mask logic.
        ItemStack mask = cap.getMask();
        String possessedType = cap.getPossessedMobType();

        // CATEGORY: Mob possession movement and attribute logic.
        if (!possessedType.isEmpty()) {
            // A wooden doll morph in water gets an upward speed of at least 0.2, or its current
            // speed plus 0.1, so it floats on both sides.
            if (possessedType.contains("wooden_doll") && player.m_20069_()) {
                // Dolls float on water so they do not sink.
                double curY = player.m_20184_().f_82480_;
                player.m_20334_(player.m_20184_().f_82479_,
                        Math.max(0.2, curY + 0.1),
                        player.m_20184_().f_82481_);
                player.f_19789_ = 0.0F;
            }
            if (!player.m_9236_().m_5776_()) {
                // Morph passives run on the server while possessed.
                MorphAttributeManager.handleMorphPassiveAbilities(player, possessedType);
            }
        } else {
            if (!player.m_9236_().m_5776_()) {
                // With no morph, morph attributes are cleared every tick on the server.
                MorphAttributeManager.clearMorphAttributes(player);
            }
        }

        // If the mask changed or was removed, strip all mask potion effects immediately.
        if (!player.m_9236_().m_5776_()) {
            // LastWornMaskKey holds the last tick's mask registry id, empty for none.
            String lastWorn = player.getPersistentData().m_128461_("LastWornMaskKey");
            String currentWorn = mask.m_41619_() ? "" : String.valueOf(
                    ForgeRegistries.ITEMS.getKey(mask.m_41720_()));

            // A change between two masks, or to none, strips the old effects. Putting on a mask
            // after none does not.
            if (!lastWorn.isEmpty() && !lastWorn.equals(currentWorn)) {
                MaskItem.removeAllMaskBeneficialEffects(player);
            }
            player.getPersistentData().m_128359_("LastWornMaskKey", currentWorn);

            // Apply potion effects from the currently worn mask.
            if (!mask.m_41619_() && mask.m_41720_() instanceof MaskItem maskItem2) {
                // The current mask's effects are applied every tick.
                maskItem2.applyMaskEffects(player);
            }

            // LOGIC: Diver mask breathing particles and sound.
            boolean wearsDiverMask = (!mask.m_41619_() && mask.m_150930_(ModItems.DIVER_MASK.get()))
                    || player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.DIVER_MASK.get());
            if (wearsDiverMask && player.m_9236_() instanceof ServerLevel sl) {
                // A 65-tick breathing cycle: ticks 0, 3, 6 and 9 of each cycle emit particles at
                // the mouth.
                int cycle = player.f_19797_ % 65;
                if (cycle >= 0 && cycle < 12 && cycle % 3 == 0) {
                    Vec3 look = player.m_20154_();
                    // The mouth sits 0.28 ahead along the look vector and 0.18 below the eyes.
                    double mouthX = player.m_20185_() + look.f_82479_ * 0.28;
                    double mouthY = player.m_20188_() - 0.18 + look.f_82480_ * 0.12;
                    double mouthZ = player.m_20189_() + look.f_82481_ * 0.28;
                    // One particle pair is used when the first water check is true, another pair
                    // otherwise.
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
                    // The sound plays at tick 0 of the cycle, and only with the second water check
                    // true.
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
            // An awakened worn Puppeteer Mask controls puppets within 64 blocks. Without it, idle
            // puppets may turn on their master.
            boolean wearsPuppeteerMask = (!mask.m_41619_() && mask.m_150930_(ModItems.PUPPETEER_MASK.get()))
                    && mask.m_41782_() && mask.m_41783_().m_128471_("Awakened");

            // Scan for puppets owned by this player
            AABB puppetScan = player.m_20191_().m_82400_(64.0);
            List<Mob> puppets = player.m_9236_().m_6443_(Mob.class, puppetScan,
                e -> e.getPersistentData().m_128471_("IsPuppet") &&
                     e.getPersistentData().m_128403_("PuppetMaster") &&
                     player.m_20148_().equals(e.getPersistentData().m_128342_("PuppetMaster")));

            for (Mob puppet : puppets) {
                // Targets that are the master, a puppet, or a dead or removed entity are dropped.
                if (wearsPuppeteerMask) {
                    // Drop targets that are the master, another puppet, or dead/removed.
                    if (puppet.m_5448_() != null &&
                        (puppet.m_5448_() == player ||
                         puppet.m_5448_().m_20148_().equals(player.m_20148_()) ||
                         puppet.m_5448_().getPersistentData().m_128471_("IsPuppet") ||
                         !puppet.m_5448_().m_6084_() ||
                         puppet.m_5448_().m_213877_())) {
                        puppet.m_6710_(null);
                        puppet.m_6703_(null);
                        puppet.m_21573_().m_26573_();
                    }
                    
                    // Puppet command mode (squared distances used below)
                    int mode = puppet.getPersistentData().m_128451_("PuppetMode");

                    // Only intervene if puppet has no target
                    if (puppet.m_5448_() == null) {
                        // Mode behaviour only applies to puppets without a target.
                        if (mode == 0) {
                            // Follow: Teleport if > 32 blocks (1024 squared), move if > 4 blocks (16 squared)
                            double distSq = puppet.m_20280_(player);
                            // Squared distances are used: over 1024 (32 blocks) the puppet
                            // teleports within 1.5 of the master; over 16 (4 blocks) it follows;
                            // within 9 (3 blocks) it stops. Between 3 and 4 blocks nothing
                            // changes.
                            if (distSq > 1024.0) {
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
                            BlockPos homePos = homeLong != 0 ? BlockPos.m_122022_(homeLong) : puppet.m_20183_();
                            // distFromHome is squared, so 256 means 16 blocks.
                            double distFromHome = puppet.m_20275_(homePos.m_123341_(), homePos.m_123342_(), homePos.m_123343_());
                            
                            // Scan for nearby hostiles to attack
                            if (player.f_19797_ % 10 == 0) {
                                // Every 10 ticks, the first live non-puppet monster within 16 of
                                // home becomes the target.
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
                                // An idle puppet more than 16 blocks from home walks back.
                                if (distFromHome > 256.0) {
                                    puppet.m_21573_().m_26519_(homePos.m_123341_(), homePos.m_123342_(), homePos.m_123343_(), 1.2);
                                } else if (puppet.m_21573_().m_26571_() && player.m_9236_().f_46441_.m_188501_() < 0.15f) {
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
                        // Without the awakened mask, idle puppets within 16 blocks of the master
                        // target the master: monsters always, others with a 25% chance per tick.
                        if (puppet instanceof Monster || player.m_9236_().f_46441_.m_188501_() < 0.25f) {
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
                // Every 600 ticks with a 20% chance, a Wanderer Mask wearer with no rift within 64
                // blocks gets a new one.
                AABB checkArea = player.m_20191_().m_82400_(64.0);
                List<DimensionalRiftEntity> rifts = player.m_9236_().m_45976_(DimensionalRiftEntity.class, checkArea);
                
                if (rifts.size() < 1) {
                    double angle = player.m_217043_().m_188500_() * Math.PI * 2;
                    // The rift spawns 12 to 28 blocks away in a random direction.
                    double dist = 12.0 + player.m_217043_().m_188500_() * 16.0;
                    
                    double spawnX = player.m_20185_() + Math.cos(angle) * dist;
                    double spawnZ = player.m_20189_() + Math.sin(angle) * dist;
                    
                    int spawnY = (int)player.m_20186_();
                    boolean foundSpot = false;
                    
                    // The scan runs from 4 below to 6 above the player's feet for a solid block
                    // with two passing blocks above.
                    for (int dy = -4; dy <= 6; dy++) {
                        BlockPos checkP = new BlockPos((int)spawnX, (int)player.m_20186_() + dy, (int)spawnZ);
                        if (player.m_9236_().m_8055_(checkP).m_280296_() && 
                            player.m_9236_().m_8055_(checkP.m_7494_()).m_60795_() && 
                            player.m_9236_().m_8055_(checkP.m_6630_(2)).m_60795_()) {
                            
                            // The rift stands on top of the block found.
                            spawnY = checkP.m_123342_() + 1;
                            foundSpot = true;
                            break;
                        }
                    }
                    
                    // When nothing is found, the rift uses the player's height.
                    if (!foundSpot) spawnY = (int)player.m_20186_();
                    
                    DimensionalRiftEntity rift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), player.m_9236_());
                    rift.m_6034_(spawnX, spawnY + 0.1, spawnZ);
                    player.m_9236_().m_7967_(rift);
                }
            }
        }

        // CATEGORY: Awakened Dead Mask undead traits.
        if (!player.m_9236_().m_5776_() && !mask.m_41619_() && mask.m_150930_(ModItems.DEAD_MASK.get())) {
            // Only an awakened Dead Mask carries the undead traits.
            if (mask.m_41782_() && mask.m_41783_().m_128471_("Awakened")) {
                Level lvl = player.m_9236_();
                BlockPos pPos = player.m_20183_();

                // 1. Sunlight: damages the helmet if one is worn, otherwise burns the player
                if (lvl.m_46461_() && !lvl.m_46471_() && lvl.m_45527_(pPos) && !player.m_20071_() && !player.m_21023_(MobEffects.f_19607_)) {
                    // Sunlight damages a worn helmet by 1 every 60 ticks, or sets the player on
                    // fire for 8 seconds each tick without a helmet. The checked effect and the
                    // other state prevent both.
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
                    // Extra exhaustion of 0.45 is added every 20 ticks.
                    player.m_36399_(0.45f);
                }

                // 3. Slow self-heal while well fed
                if (player.m_36324_().m_38702_() >= 18 && player.m_21223_() < player.m_21233_() && player.f_19797_ % 20 == 0) {
                    // At food level 18 or more, the player heals 1 every 20 ticks.
                    player.m_5634_(1.0f);
                    if (lvl instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 3, 0.2, 0.3, 0.2, 0.02);
                    }
                }
                
                // 4. Blood Frenzy Enchantment: Speed boost based on missing HP
                int bloodFrenzyLvl = EnchantmentHelper.m_44843_(ModEnchantments.BLOOD_FRENZY.get(), mask);
                // The fixed UUID lets the modifier be removed and re-added each tick with the
                // current value.
                UUID BLOOD_FRENZY_SPEED_UUID = UUID.fromString("c28f7311-6b45-4e2a-89a1-77e8a93e3d41");
                AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    // Clear previous blood frenzy to recalibrate
                    speedAttr.m_22120_(BLOOD_FRENZY_SPEED_UUID);
                    if (bloodFrenzyLvl > 0) {
                        // The boost is the missing fraction × 0.15 × level. Half health at level 2
                        // gives 0.15.
                        float missingHpFraction = Math.max(0, Math.min(1.0f, 1.0f - player.m_21223_() / player.m_21233_()));
                        double speedBoost = missingHpFraction * (0.15 * bloodFrenzyLvl); // +15% per level at 0% HP
                        // Boosts of 0.01 or less add no modifier.
                        if (speedBoost > 0.01) {
                            speedAttr.m_22118_(new AttributeModifier(
                                BLOOD_FRENZY_SPEED_UUID, "Blood Frenzy Speed", speedBoost,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
                            // Particles show only when at least 40% of health is missing.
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
        // Resets the morph to none, clears its attributes and syncs the empty type to watchers.
        cap.setPossessedMobType("");
        MorphAttributeManager.clearMorphAttributes(serverPlayer);
        SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask(), "");
    }

    // LOGIC: Triggers the Void Corridor awakening for a wearer of an unawakened Wanderer Mask.
    private static void triggerWandererAwakeningIfNeeded(ServerPlayer serverPlayer, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();
        // Only an unawakened Wanderer Mask in the capability starts the awakening.
        if (!mask.m_41619_() && mask.m_150930_(ModItems.WANDERER_MASK.get())) {
            boolean isAwakened = mask.m_41782_() && mask.m_41783_().m_128471_("Awakened");
            if (!isAwakened) {
                VoidCorridorManager.triggerWandererAwakening(serverPlayer);
            }
        }
    }

    // LOGIC: Synchronizes mask and blueprints during dimension change.
    private static void syncOnDimensionChange(ServerPlayer player, PlayerMaskCapability cap) {
        // Mask and blueprints are resent after the dimension change.
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
        RadialBlueprintActionC2SPacket.syncBlueprints(player, cap);
    }

    // LOGIC: Synchronizes mask and blueprints after respawning.
    private static void syncOnRespawn(ServerPlayer player, PlayerMaskCapability cap) {
        // Mask and blueprints are resent after respawn.
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
        RadialBlueprintActionC2SPacket.syncBlueprints(player, cap);
    }

    // LOGIC: Synchronizes mask and blueprints on login.
    private static void syncOnLogin(ServerPlayer player, PlayerMaskCapability cap) {
        // Mask and blueprints are resent on login.
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
        RadialBlueprintActionC2SPacket.syncBlueprints(player, cap);
    }

    // LOGIC: Sends mask data to a specific tracker.
    private static void sendMaskToTracker(ServerPlayer player, ServerPlayer trackedPlayer, PlayerMaskCapability cap) {
        // The watcher receives the watched player's entity id, mask, morph and soul count.
        SoldeRixNetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncMaskS2CPacket(trackedPlayer.m_19879_(), cap.getMask(), cap.getPossessedMobType(), cap.getSoulVessel()));
    }

    // LOGIC: Syncs mask and morph state when joining a world.
    private static void syncOnEntityJoin(ServerPlayer player, PlayerMaskCapability cap) {
        // Mask and morph are synced on join, and morph attributes are reapplied when a morph is
        // set.
        SoldeRixNetwork.syncMaskToTracking(player, cap.getMask(), cap.getPossessedMobType());
        if (!cap.getPossessedMobType().isEmpty()) {
            MorphAttributeManager.applyMorphAttributes(player, cap.getPossessedMobType());
        }
    }

    // LOGIC: Drops the worn mask on death; an Ego Mask loses its awakened and soul-bound state.
    private static void dropWornMask(ServerPlayer player, LivingDropsEvent event, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();
        // Drops a copy of the worn mask on death, then empties the capability so the clone copies
        // nothing.
        if (!mask.m_41619_()) {
            ItemStack dropMask = mask.m_41777_();
            if (dropMask.m_150930_(ModItems.EGO_MASK.get()) && dropMask.m_41782_()) {
                // An Ego Mask loses both keys, which are then written back as false.
                dropMask.m_41783_().m_128473_("Awakened");
                dropMask.m_41783_().m_128473_("SoulBound");
                dropMask.m_41783_().m_128379_("Awakened", false);
                dropMask.m_41783_().m_128379_("SoulBound", false);
            }
            // The drop is placed at the player's position and joins the event's drop list.
            ItemEntity drop = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), dropMask);
            event.getDrops().add(drop);
            cap.setMask(ItemStack.f_41583_);
            // Watchers are told the mask and morph are now empty.
            SoldeRixNetwork.syncMaskToTracking(player, ItemStack.f_41583_, "");
        }
    }

    // LOGIC: Cloning data to a new player instance.
    private static void copyCloneData(PlayerEvent.Clone event, PlayerMaskCapability oldStore) {
        // The new player's store is resolved, then copyCloneDataTo fills it.
        event.getEntity().getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(newStore -> {
            copyCloneDataTo(event, oldStore, newStore);
        });
    }

    // LOGIC: Core data copying between capability stores.
    private static void copyCloneDataTo(PlayerEvent.Clone event, PlayerMaskCapability oldStore, PlayerMaskCapability newStore) {
        if (event.isWasDeath()) {
            // After a death the morph resets. Other clones keep the morph.
            newStore.setPossessedMobType("");  // New life — not possessing yet
        } else {
            newStore.setPossessedMobType(oldStore.getPossessedMobType());
        }
        // The soul vessel count is carried over on every clone.
        newStore.setSoulVessel(oldStore.getSoulVessel()); // Persist bound entity across respawns

        if (event.isWasDeath()) {
            // On death, the mask copy loses the Ego tags.
            ItemStack mask = oldStore.getMask().m_41777_();
            if (mask.m_150930_(ModItems.EGO_MASK.get()) && mask.m_41782_()) {
                mask.m_41783_().m_128473_("Awakened");
                mask.m_41783_().m_128473_("SoulBound");
                mask.m_41783_().m_128379_("Awakened", false);
                mask.m_41783_().m_128379_("SoulBound", false);
            }
            
            // The mask only survives death when keepInventory is on
            if (event.getEntity().m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
                // The copied mask is kept only with the game rule on, the same rule onPlayerDrops
                // checks.
                newStore.setMask(mask);
            }
        } else {
            // A non-death clone keeps a copy of the mask as it was.
            newStore.setMask(oldStore.getMask().m_41777_());
        }
    }

    // LOGIC: Trial by Death. A player who dies wearing a dormant Ego Mask after drinking the true
    // Soul Binding potion is reborn, and the mask binds to the soul.
    private static void bindEgoMaskByTrialOfDeath(Player player, LivingDeathEvent event, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();
        // Needs an Ego Mask in the capability without SoulBound.
        if (!mask.m_150930_(ModItems.EGO_MASK.get()) || (mask.m_41782_() && mask.m_41783_().m_128471_("SoulBound"))) return;
        // HasTrueSoulBinding must be set. The player tick removes it when SoulBindingTimer lapses.
        if (!player.getPersistentData().m_128471_("HasTrueSoulBinding")) return;
        // The death is cancelled, the mask is bound, and both binding keys are removed so the
        // trial works once.
        event.setCanceled(true);
        mask.m_41784_().m_128379_("SoulBound", true);
        player.getPersistentData().m_128473_("HasTrueSoulBinding");
        player.getPersistentData().m_128473_("SoulBindingTimer");
        // The player is healed to full and two reset calls run.
        player.m_21153_(player.m_21233_());
        player.m_20095_();
        player.m_21219_();
        if (player instanceof ServerPlayer sp) {
            SoldeRixNetwork.syncMaskToTracking(sp, mask);
            sp.m_5661_(Component.m_237115_("message.solderix.ego_mask_soul_bound"), false);
        }
    }

    // LOGIC: Soul Keeper harvests one soul per kill into the soul vessel, up to 10.
    private static void harvestSoulForSoulKeeper(Player killer, LivingEntity dead, PlayerMaskCapability cap) {
        ItemStack mask = cap.getMask();
        if (!mask.m_150930_(ModItems.DEAD_MASK.get())) return;
        // A soul is added only while the vessel is below 10, so at 9 one more kill makes 10 and
        // later kills add nothing.
        if (EnchantmentHelper.m_44843_(ModEnchantments.SOUL_KEEPER.get(), mask) <= 0 || cap.getSoulVessel() >= 10) return;
        cap.addSoulVessel(1);
        if (killer instanceof ServerPlayer sp) {
            SoldeRixNetwork.syncMaskToTracking(sp, mask);
        }
    }

    // LOGIC: Morphs whose mob cannot take fall damage take none.
    private static void cancelFallForMorph(net.minecraftforge.event.entity.living.LivingFallEvent event, PlayerMaskCapability cap) {
        // The morph's fall rule decides whether the event is cancelled.
        if (MorphAttributeManager.shouldCancelFallDamage(cap.getPossessedMobType())) {
            event.setCanceled(true);
        }
    }

    // LOGIC: Reads which worn mask decides targeting: the Creeper Mask and the Dead Man's Mask.
    private static void readWornMaskForTargeting(boolean[] wearsInSlot, boolean[] wearsDeadMask, PlayerMaskCapability cap) {
        // Both flags come from the capability mask only.
        wearsInSlot[0] = cap.getMask().m_150930_(ModItems.CREEPER_MASK.get());
        wearsDeadMask[0] = cap.getMask().m_150930_(ModItems.DEAD_MASK.get());
    }

    // LOGIC: The tossed Ego Mask stays worn, and the player takes the spider form.
    private static void wearTossedMaskAsSpider(String spiderKey, ItemStack tossedItem, PlayerMaskCapability cap) {
        // The tossed stack itself becomes the worn mask, with the spider morph.
        cap.setMask(tossedItem);
        cap.setPossessedMobType(spiderKey);
    }

    // Mod bus events (registration, attributes)
    @Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void registerCaps(RegisterCapabilitiesEvent event) {
            // Registers the capability class so PlayerMaskProvider.PLAYER_MASK can be resolved.
            // Attaching happens in onAttachCapabilitiesPlayer.
            event.register(PlayerMaskCapability.class);
        }

        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Registers attribute sets for all twelve custom living types. A living type missing
            // here would have no attribute set.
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
