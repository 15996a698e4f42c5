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

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if(event.getObject() instanceof Player) {
            // Attach only when absent, so a second attach event for the same player never adds the
            // capability twice under the same key.
            if (!event.getObject().getCapability(PlayerMaskProvider.PLAYER_MASK).isPresent()) {
                event.addCapability(new ResourceLocation("solderix", "properties"), new PlayerMaskProvider());
            }
        }
    }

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

        // The cooldown applies only to clones caused by death. Other clones keep no cooldown,
        // since the key was just removed above.
        if (event.isWasDeath()) {
            // Set Beyond Death cooldown: 5 minutes = 6000 ticks
            event.getEntity().getPersistentData().m_128405_("BeyondDeathCooldown", 6000);
        }

        // Capability data is read from the original entity. This runs after the persistent-data
        // reset above.
        event.getOriginal().getCapability(PlayerMaskProvider.PLAYER_MASK)
                .ifPresent(oldStore -> _lambda$onPlayerCloned$1(event, oldStore));
    }

    @SubscribeEvent
    public static void onPlayerDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            // When this game rule check passes, the player's capability drop handling is skipped
            // entirely.
            if (player.m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) {
                return;
            }
            player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> _lambda$onPlayerDrops$2(player, event, props));
        } else if (!event.getEntity().m_9236_().m_5776_()) {
            net.minecraft.world.entity.LivingEntity entity = event.getEntity();
            // Explicit bosses: these vanilla types, the puppeteer, or either persistent-data flag
            // set by other code.
            boolean isBoss = entity instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon ||
                             entity instanceof net.minecraft.world.entity.boss.wither.WitherBoss ||
                             entity instanceof net.minecraft.world.entity.monster.ElderGuardian ||
                             entity instanceof net.minecraft.world.entity.monster.warden.Warden ||
                             entity instanceof com.solderix.entity.custom.DeadPuppeteerEntity ||
                             entity.getPersistentData().m_128471_("IsModBoss") ||
                             entity.getPersistentData().m_128471_("IsBoss");

            // Any other entity at 100.0 or above also counts as a boss. Iron golems are excluded
            // from this threshold rule.
            if (!isBoss && entity.m_21233_() >= 100.0F && !(entity instanceof net.minecraft.world.entity.animal.IronGolem)) {
                isBoss = true;
            }

            if (isBoss) {
                // Bosses drop 1 plus a random draw of boss souls, and 2 plus a random draw of
                // regular souls.
                int bossAmount = 1 + entity.m_9236_().f_46441_.m_188503_(2);
                // Drops spawn 0.5 blocks above the entity's position.
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.BOSS_SOUL.get(), bossAmount)));

                int soulAmount = 2 + entity.m_9236_().f_46441_.m_188503_(3);
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.SOUL.get(), soulAmount)));
                // Bosses return here, so they never also roll the ordinary soul chance below.
                return;
            }

            int looting = event.getLootingLevel();
            // Hostile types are checked first, so an entity that is both hostile and an animal
            // uses the higher chance.
            if (entity instanceof net.minecraft.world.entity.monster.Enemy || entity instanceof net.minecraft.world.entity.monster.Monster) {
                // Each looting level adds 0.05. For example, looting 3 gives 0.35 + 0.15 = 0.50.
                float chance = 0.35F + (looting * 0.05F);
                if (entity.m_9236_().f_46441_.m_188501_() < chance) {
                    event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.SOUL.get(), 1)));
                }
            } else if (entity instanceof net.minecraft.world.entity.animal.Animal || entity instanceof net.minecraft.world.entity.AgeableMob || entity instanceof net.minecraft.world.entity.ambient.AmbientCreature || entity instanceof net.minecraft.world.entity.npc.Villager) {
                // For example, looting 3 gives 0.08 + 0.06 = 0.14.
                float chance = 0.08F + (looting * 0.02F);
                if (entity.m_9236_().f_46441_.m_188501_() < chance) {
                    event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), new net.minecraft.world.item.ItemStack(ModItems.SOUL.get(), 1)));
                }
            }
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onEntityJoinLevel(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_()) {
            if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                        .ifPresent(props -> _lambda$onEntityJoinLevel$3(player, props));
                if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel sl) {
                    com.solderix.network.SoldeRixNetwork.syncBloodMasquerade(player,
                        com.solderix.events.BloodMasqueradeManager.isMasqueradeActive(sl.m_7654_().m_129783_()));
                    // Resync active anvil forge sessions to tracking players.
                    for (java.util.Map.Entry<net.minecraft.core.BlockPos, com.solderix.forge.AnvilForgeManager.ForgeSession> entry
                         : com.solderix.forge.AnvilForgeManager.getSessions().entrySet()) {
                        com.solderix.forge.AnvilForgeManager.ForgeSession s = entry.getValue();
                        // Null sessions and sessions whose weapon fails this check are not resent.
                        if (s != null && !s.weapon.m_41619_()) {
                            s.syncToTracking(sl);
                        }
                    }
                }
            } else if (event.getEntity() instanceof net.minecraft.world.entity.LivingEntity mob &&
                       (mob instanceof net.minecraft.world.entity.monster.Monster || mob instanceof net.minecraft.world.entity.monster.Enemy) &&
                       event.getLevel() instanceof net.minecraft.server.level.ServerLevel sl &&
                       com.solderix.events.BloodMasqueradeManager.isMasqueradeActive(sl.m_7654_().m_129783_())) {
                // Buffs apply only to hostile mobs joining while the masquerade is active. Mobs
                // already in the level are untouched here.
                com.solderix.events.BloodMasqueradeManager.applyMasqueradeBuffs(mob);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(net.minecraftforge.event.TickEvent.LevelTickEvent event) {
        // Runs once per loaded server level per tick, after that level's own update.
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END && !event.level.m_5776_()) {
            if (event.level instanceof net.minecraft.server.level.ServerLevel sl) {
                // Anvil forge tick
                com.solderix.forge.AnvilForgeManager.tick(sl);
                // These calls take no level, so they run once for each loaded level on every tick.
                com.solderix.architect.ArchitectManager.serverTick();
                com.solderix.architect.AlchemicalBlockManager.serverTickFalling();
                // Restricted to one dimension so the masquerade advances once per server tick, not
                // once per level.
                if (sl.m_46472_().equals(net.minecraft.world.level.Level.f_46428_)) {
                    com.solderix.events.BloodMasqueradeManager.tick(sl);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        com.solderix.command.BloodMasqueradeCommand.register(event.getDispatcher());
        com.solderix.command.AstralDungeonCommand.register(event.getDispatcher());
        com.solderix.command.MaskGearCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Only player-to-player tracking is handled. The tracked player's capability data goes to
        // the tracking player.
        if (event.getTarget() instanceof net.minecraft.server.level.ServerPlayer trackedPlayer && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            trackedPlayer.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> _lambda$onPlayerStartTracking$5(player, trackedPlayer, props));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> _lambda$onPlayerLoggedIn$6(player, props));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> _lambda$onPlayerRespawn$7(player, props));
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK)
                    .ifPresent(props -> _lambda$onPlayerChangeDimension$8(player, props));
        }
    }
}
