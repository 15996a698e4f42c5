package com.solderix.events;

import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.forge.AnvilForgeManager;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.util.ItemNbtHelper;
import com.solderix.util.MorphEntityCache;
import java.util.Locale;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        if (name == null) return;
        String path = name.m_135815_();

        // Matching is by substring, so "chests/village/" covers every village chest table. Any
        // namespace whose path contains these strings also qualifies.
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

        boolean isHighTier = path.contains("chests/stronghold") ||
                           path.contains("chests/ancient_city") ||
                           path.contains("chests/end_city") ||
                           path.contains("chests/nether_bridge") ||
                           path.contains("chests/nether_fortress") ||
                           path.contains("chests/bastion") ||
                           path.contains("chests/woodland_mansion");

        // Each pool's chance gates all its rolls. Bases weigh 80 in total, so a blank mask wins
        // 35/80 ≈ 44% of rolls. Each paint is 10% of a powder roll.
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
            event.getTable().addPool(runePool.m_79082_());
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // This check runs before the server-player and cancel checks. It covers every toss of a
        // stack flagged "ForgeQuenchPending".
        if (event.getEntity() != null && ItemNbtHelper.getBoolean(event.getEntity().m_32055_(), "ForgeQuenchPending")) {
            AnvilForgeManager.trackQuenchItem(event.getEntity());
        }

        // The mask logic below runs only for server players and only if no earlier handler
        // canceled the toss.
        if (!(event.getPlayer() instanceof ServerPlayer player) || event.isCanceled()) return;

        ItemStack tossedItem = event.getEntity().m_32055_();
        if (!tossedItem.m_150930_(ModItems.EGO_MASK.get())) return;
        // A stack without a tag can't carry "SoulBound" or "Awakened", so it drops normally.
        if (!tossedItem.m_41782_()) return;

        boolean isSoulBound = tossedItem.m_41783_().m_128471_("SoulBound") || tossedItem.m_41783_().m_128471_("Awakened");
        if (!isSoulBound) return;

        int spiderLvl = EnchantmentHelper.m_44843_(
            ModEnchantments.SPIDER_ESCAPE.get(), tossedItem);
        int spiderEscapeCd = player.getPersistentData().m_128451_("SpiderEscapeCooldown");
        boolean alreadySpider = player.getPersistentData().m_128471_("SpiderEscapeActive");

        // Refused when the escape is already active, the enchantment level is below 3, or cooldown
        // ticks remain. The mask is restored, and only the cooldown case gets a message.
        if (alreadySpider || spiderLvl < 3 || spiderEscapeCd > 0) {
            // Cancel drop and return to inventory if not qualified
            event.setCanceled(true);
            event.getEntity().m_146870_();
            // A copy goes back into the inventory. If it doesn't fit, the copy is passed to
            // m_36176_ instead.
            if (!player.m_150109_().m_36054_(tossedItem.m_41777_())) {
                player.m_36176_(tossedItem.m_41777_(), false);
            }
            
            if (spiderEscapeCd > 0) {
                // The cooldown is stored in ticks and shown in seconds with one decimal, so 130
                // ticks shows "6.5".
                player.m_5661_(Component.m_237110_("message.solderix.spider_cooldown_full", new Object[]{String.format(Locale.ROOT, "%.1f", spiderEscapeCd / 20.0f)}), true);
                player.m_6330_(SoundEvents.f_12507_, SoundSource.PLAYERS, 0.8f, 1.0f);
            }
            return;
        }

        // Cancel natural drop
        event.setCanceled(true);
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
        // A previous spider morph leaves no body. Doll morphs are matched by substring before the
        // registry lookup.
        if (prevMorph != null && !prevMorph.isEmpty() && !"solderix:spider_mask".equals(prevMorph)) {
            if (prevMorph.contains("copper_doll")) {
                oldBodyClone = new CopperDollEntity(ModEntities.COPPER_DOLL.get(), serverLevel);
            } else if (prevMorph.contains("clay_doll")) {
                oldBodyClone = new ClayDollEntity(ModEntities.CLAY_DOLL.get(), serverLevel);
            } else if (prevMorph.contains("wooden_doll")) {
                oldBodyClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
            } else {
                // Unregistered or non-living morph types leave oldBodyClone null, so the dormant
                // wooden doll is used.
                EntityType<?> morphType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(prevMorph));
                if (morphType != null) {
                    Entity e = morphType.m_20615_(serverLevel);
                    if (e instanceof LivingEntity living) {
                        oldBodyClone = living;
                    }
                }
            }
        }
        
        // The fallback doll is tied to this player through setDormantPlayerBody and wears no mask.
        if (oldBodyClone == null) {
            WoodenDollEntity playerClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
            playerClone.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), ItemStack.f_41583_);
            oldBodyClone = playerClone;
        } else {
            // A wooden doll rebuilt from a morph starts without dormant-player data or a mask.
            if (oldBodyClone instanceof WoodenDollEntity wDoll) {
                wDoll.clearDormantPlayerBody();
                wDoll.setDollMask(ItemStack.f_41583_);
            }
        }
        
        // Places the body 0.7 blocks ahead along the facing yaw: yaw 0 puts it at z+0.7, and yaw
        // 90 puts it at x-0.7.
        double spawnX = origX - Math.sin(Math.toRadians(origYaw)) * 0.7;
        double spawnZ = origZ + Math.cos(Math.toRadians(origYaw)) * 0.7;
        oldBodyClone.m_7678_(spawnX, origY, spawnZ, origYaw, origPitch);
        oldBodyClone.m_5616_(player.m_6080_());
        oldBodyClone.m_5618_(player.f_20883_);
        
        serverLevel.m_7967_(oldBodyClone);
        SoldeRixNetwork.syncEntityMaskToTracking(oldBodyClone, ItemStack.f_41583_);

        player.m_6021_(origX, origY + 0.1, origZ);
        // sin(-yaw) equals -sin(yaw), so the push goes the same way as the body offset. At yaw 0
        // the velocity is (0, 0.15, 0.35).
        player.m_20334_(Math.sin(Math.toRadians(-origYaw)) * 0.35, 0.15, Math.cos(Math.toRadians(-origYaw)) * 0.35);
        player.f_19864_ = true;

        // 1000 ticks is 50 s. Timer and total start equal, so elapsed time is total minus timer.
        int durationTicks = 1000;
        player.m_21153_(6.0f);
        player.m_20095_();
        player.m_21219_();

        // These keys must be set before the size recalculation below, because onEntitySize reads
        // "SpiderEscapeActive".
        player.getPersistentData().m_128379_("SpiderEscapeActive", true);
        player.getPersistentData().m_128405_("SpiderEscapeTimer", durationTicks);
        player.getPersistentData().m_128405_("SpiderEscapeTotal", durationTicks);
        // The stored level is always 3, whatever the enchantment's actual level above 3.
        player.getPersistentData().m_128405_("SpiderEscapeLevel", 3);
        player.getPersistentData().m_128405_("SpiderEscapeCooldown", 900); // 45s

        // This must stay identical to the literal checked in this method and in onEntitySize.
        String spiderKey = "solderix:spider_mask";
        player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                .ifPresent(capability -> _lambda$onItemToss$65(spiderKey, tossedItem, capability));

        MorphAttributeManager.applyMorphAttributes(player, spiderKey);
        player.m_6210_();
        SoldeRixNetwork.syncMaskToTracking(player, tossedItem, spiderKey);

        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12433_, SoundSource.PLAYERS, 1.4f, 0.8f);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.8f);
        // Each of the 40 points gets both particle types. Points lie within ±0.5 horizontally and
        // 0.3 to 1.1 above the feet.
        for (int i = 0; i < 40; i++) {
            double px = player.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.0;
            double py = player.m_20186_() + 0.3 + serverLevel.f_46441_.m_188500_() * 0.8;
            double pz = player.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.0;
            serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.03);
            serverLevel.m_8767_(ParticleTypes.f_123759_, px, py, pz, 1, 0, 0.05, 0, 0.02);
        }

        player.m_5661_(Component.m_237115_("message.solderix.spider_manual_drop"), false);
    }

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

        // The spider shape applies if either the persistent flag or the capability key says
        // spider. The key must match the literal used in onItemToss.
        if (!isSpider && "solderix:spider_mask".equals(mobTypeKey)) {
            isSpider = true;
        }

        // Spider size is fixed at 0.7 x 0.55 with the eye at 0.35. It skips the clamp and the 85%
        // scaling below.
        if (isSpider) {
            event.setNewSize(EntityDimensions.m_20395_(0.7f, 0.55f), true);
            event.setNewEyeHeight(0.35f);
            return;
        }

        // An empty or missing key keeps the player's normal size.
        if (mobTypeKey == null || mobTypeKey.isEmpty()) {
            return;
        }

        ResourceLocation res = new ResourceLocation(mobTypeKey);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(res);
        // An unregistered type leaves the size event untouched.
        if (type != null) {
            float width = 0.6f;
            float height = 1.8f;
            float eyeHeight = 1.62f;

            if (type == EntityType.f_20526_ || type == EntityType.f_20468_) {
                // Size follows the stored slime size
                int size = 1;
                if (mobNbt != null) {
                    if (mobNbt.m_128441_("SlimeSize")) {
                        size = mobNbt.m_128451_("SlimeSize");
                    } else if (mobNbt.m_128441_("Size")) {
                        // A stored "Size" counts one lower than "SlimeSize", so Size 0 becomes
                        // size 1.
                        size = mobNbt.m_128451_("Size") + 1;
                    }
                }
                // Zero or negative stored sizes fall back to 1, so the box never collapses.
                if (size <= 0) size = 1;
                // Box side is 0.5202 per size step. Size 2 gives 1.0404 wide and high, with the
                // eye at 0.65025.
                float sDim = 0.5202f * size;
                width = sDim;
                height = sDim;
                eyeHeight = sDim * 0.625f;
            } else {
                Entity cachedEntity = MorphEntityCache.getOrCreate(type, player.m_9236_());
                if (cachedEntity instanceof LivingEntity living) {
                    try {
                        // Any negative stored "Age" switches the cached mob to baby dimensions. A
                        // failure here is swallowed and the current dimensions are used.
                        if (mobNbt != null && living instanceof AgeableMob ageable) {
                            if (mobNbt.m_128441_("Age") && mobNbt.m_128451_("Age") < 0) {
                                ageable.m_6863_(true);
                            }
                        }
                    } catch (Exception ignored) {}
                    // Dimensions follow the player's current pose, not just the standing pose.
                    EntityDimensions dim = living.m_6972_(event.getPose());
                    width = dim.f_20377_;
                    height = dim.f_20378_;
                    eyeHeight = living.m_20192_();
                } else {
                    EntityDimensions dim = type.m_20680_();
                    width = dim.f_20377_;
                    height = dim.f_20378_;
                    // Without a living instance, the eye height is taken as 85% of the type's
                    // height.
                    eyeHeight = dim.f_20378_ * 0.85f;
                }
            }

            // Clamp to minimum dimensions
            width = Math.max(0.25f, width);
            height = Math.max(0.25f, height);
            eyeHeight = Math.max(0.15f, eyeHeight);

            // This runs after the clamp, so the result can drop below the minimums. A 0.25 height
            // becomes 0.2125, and a 1.8 height becomes 1.53.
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
        // Wooden dolls heal only with a "mending_core" upgrade or while "IsRepairHealing" is set.
        // Other entities are never affected.
        LivingEntity entity = event.getEntity();
        if (entity instanceof WoodenDollEntity doll) {
            if (doll.getPersistentData().m_128471_("IsRepairHealing")) {
                return;
            }
            if (!doll.hasUpgrade("mending_core")) {
                event.setCanceled(true);
            }
        } else if (entity instanceof ServerPlayer player) {
            // A soul-projected player with a stored doll type follows the doll healing rule, using
            // the upgrade list saved on the player.
            if (player.getPersistentData().m_128471_("IsSoulProjected") && player.getPersistentData().m_128441_("SoulOrigDollType")) {
                if (player.getPersistentData().m_128471_("IsRepairHealing")) {
                    return;
                }
                boolean hasMendingCore = false;
                if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                    // Type 8 is the NBT string tag, so only a list of strings is read here.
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
}
