package com.solderix.events;
import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.effect.ModMobEffects;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModItems;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles per-player ticking on the Forge event bus: cooldown countdowns, mask passives, timed
 * transfers and the ambient merchant spawn.
 */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    // Tick для обновления таймеров (КД) и спец. эффектов игрока
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Forge fires PlayerTickEvent once in the START phase and once in the END phase, so only
        // END is handled. Without this filter every countdown below would drop by 2 per tick and
        // every reapplied effect would run twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // These two countdowns sit before the side check, so they tick on the client's copy of the
        // persistent data as well as on the server's. A missing key reads as 0, which means no
        // cooldown.
        int riftCd = player.getPersistentData().m_128451_("RiftCooldown");
        if (riftCd > 0) player.getPersistentData().m_128405_("RiftCooldown", riftCd - 1);

        int doorLock = player.getPersistentData().m_128451_("VoidDoorInteractLock");
        if (doorLock > 0) player.getPersistentData().m_128405_("VoidDoorInteractLock", doorLock - 1);

        // ── ТАЙМЕР ХРАНИЛИЩА ПУСТОТЫ ──────────────────────────
        // Пока таймер идёт — если игрок встал на сундук, переносим его в хранилище.
        int chestTimer = player.getPersistentData().m_128451_("VoidVaultChestTimer");
        if (chestTimer > 0) {
            player.getPersistentData().m_128405_("VoidVaultChestTimer", chestTimer - 1);

            // A stored value of 0 is taken to mean no chest position, and the check is skipped.
            long chestPosLong = player.getPersistentData().m_128454_("VoidVaultChestPos");
            if (chestPosLong != 0L && player instanceof ServerPlayer serverPlayer) {
                BlockPos chestPos = BlockPos.m_122022_(chestPosLong);

                // Если игрок наступил на блок (дистанция по горизонтали <= 0.85)
                double pX = player.m_20185_();
                double pY = player.m_20186_();
                double pZ = player.m_20189_();

                // The player must be within 0.85 of the block centre on both X and Z, with feet
                // between 0.5 and 1.8 above the block's base Y. For a chest at y=64, feet must be
                // between 64.5 and 65.8.
                boolean onTopOfBlock = Math.abs(pX - (chestPos.m_123341_() + 0.5)) <= 0.85 &&
                        Math.abs(pZ - (chestPos.m_123343_() + 0.5)) <= 0.85 &&
                        pY >= (chestPos.m_123342_() + 0.5) && pY <= (chestPos.m_123342_() + 1.8);

                if (onTopOfBlock) {
                    // Мгновенный переход
                    player.getPersistentData().m_128405_("VoidVaultChestTimer", 0);
                    int vaultLevel = player.getPersistentData().m_128451_("VoidVaultLevel");
                    VoidVaultManager.enterVoidVault(serverPlayer,
                            vaultLevel,
                            chestPos,
                            player.m_9236_().m_46472_());
                }
            }
        }

        // Everything in this block changes world or capability state and runs only on the server.
        if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // ── FORGE MASK: Пассивный нагрев в лаве/огне и остывание вне жара ─────────────
            var forgeCapOpt = serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // The capability's mask slot is checked first. If it is empty, a Forge mask worn in
            // the head slot counts instead.
            ItemStack forgeWornMask = forgeCapOpt.isPresent()
                    ? forgeCapOpt.resolve().get().getMask()
                    : ItemStack.f_41583_;
            if (forgeWornMask.m_41619_() && serverPlayer.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.FORGE_MASK.get())) {
                forgeWornMask = serverPlayer.m_6844_(EquipmentSlot.HEAD);
            }
            if (!forgeWornMask.m_41619_() && forgeWornMask.m_150930_(ModItems.FORGE_MASK.get())) {
                // Heat is stored in the capability, so without it the mask gives its passives but
                // gains or loses no heat.
                if (forgeCapOpt.isPresent()) {
                    var cap = forgeCapOpt.resolve().get();
                    boolean inLava = serverPlayer.m_20077_() || serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_().m_7495_()).m_60713_(Blocks.f_49991_);
                    boolean onFire = serverPlayer.m_6060_() || serverPlayer.m_9236_().m_8055_(serverPlayer.m_20183_()).m_60713_(Blocks.f_50083_);

                    // Lava takes priority over fire. From 0 heat, lava at +2 per 20 ticks reaches
                    // 100 after 50 steps, or 1000 ticks. Outside heat, 100 drains in 8000 ticks.
                    if (inLava) {
                        // Нагрев в лаве: +2 каждые 20 тиков
                        if (serverPlayer.f_19797_ % 20 == 0 && cap.getForgeHeat() < 100) {
                            cap.addForgeHeat(2);
                            serverPlayer.m_284548_().m_8767_(ParticleTypes.f_123744_,
                                    serverPlayer.m_20185_(), serverPlayer.m_20186_() + 0.9, serverPlayer.m_20189_(),
                                    4, 0.2, 0.2, 0.2, 0.04);
                            // The mask is synced only on the ticks where heat changes, not every
                            // tick.
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());
                        }
                    } else if (onFire) {
                        // Нагрев в огне: +1 каждые 40 тиков
                        if (serverPlayer.f_19797_ % 40 == 0 && cap.getForgeHeat() < 100) {
                            cap.addForgeHeat(1);
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, cap.getMask());
                        }
                    } else {
                        // Остывание каждые 80 тиков
                        int decayInterval = 80;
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
                    // The 320-tick effect is reapplied every tick, so it never lapses while the
                    // awakened mask is worn and lasts 16 s after it is removed.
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
                        // At most one point of durability is repaired per 40 ticks. It goes to the
                        // first damaged item in EquipmentSlot order.
                        for (EquipmentSlot slot : EquipmentSlot.values()) {
                            ItemStack gear = serverPlayer.m_6844_(slot);
                            if (!gear.m_41619_() && gear.m_41768_()) {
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
                CompoundTag inf = WeaponInfusionHandler.getInfusion(serverPlayer.m_21205_());
                if (inf != null && "kinetic_overload".equals(inf.m_128461_("Id"))) {
                    int ch = serverPlayer.getPersistentData().m_128451_("KineticCharge");
                    // Charge rises 2 per sprinting tick and is capped at 100, so it fills from 0
                    // in 50 ticks.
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
                // The flag is set before building, so the build runs at most once per player even
                // if it throws. A second player in the same world would trigger the build again,
                // since the flag is per player.
                if (!serverPlayer.getPersistentData().m_128471_("ShowroomAutoBuilt")) {
                    serverPlayer.getPersistentData().m_128379_("ShowroomAutoBuilt", true);
                    AstralDungeonManager.buildShowroom(serverPlayer);
                }
            }

            // ── Таймер возврата из испытания Внутреннего Я (победа) ──────────────────
            if (serverPlayer.getPersistentData().m_128471_("InInnerSelfTrial")
                    && serverPlayer.getPersistentData().m_128471_("InnerTrialWon")) {
                int timer = serverPlayer.getPersistentData().m_128451_("InnerTrialReturnTimer");
                if (timer > 0) {
                    serverPlayer.getPersistentData().m_128405_("InnerTrialReturnTimer", timer - 1);
                    // The return fires only on the tick the timer goes from 1 to 0. A timer
                    // already at 0 never triggers it again.
                    if (timer - 1 == 0) {
                        InnerSelfArenaManager.returnFromArena(serverPlayer, true); // Победа
                    }
                }
            }

            // ── ЭТАЖИ АСТРАЛЬНОГО ПОДЗЕМЕЛЬЯ ─────────────
            if (serverPlayer.getPersistentData().m_128471_("InAstralDungeon")) {
                AstralDungeonManager.tickPlayerInDungeon(serverPlayer);
            }

            // ── Падение на 15 блоков ниже дна мира — обработка через capability ──
            if (serverPlayer.m_20186_() < serverPlayer.m_9236_().m_141937_() - 15) {
                serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(maskCap -> _lambda$onPlayerTick$9(serverPlayer, maskCap));
            }

            // ── Void Fusion: кристалл + заполненный сосуд рядом → разлом в их центре ──
            if (serverPlayer.f_19797_ % 10 == 0) {
                AABB searchBox = serverPlayer.m_20191_().m_82400_(12.0);
                List<ItemEntity> crystals = serverPlayer.m_9236_().m_6443_(ItemEntity.class, searchBox,
                        e -> e.m_6084_() && e.m_32055_().m_150930_(Items.f_42729_));
                if (!crystals.isEmpty()) {
                    for (ItemEntity crystalItem : crystals) {
                        List<ItemEntity> vessels = serverPlayer.m_9236_().m_6443_(ItemEntity.class, crystalItem.m_20191_().m_82400_(1.5),
                                v -> v.m_6084_() && v.m_32055_().m_150930_(ModItems.RIFT_VESSEL.get()) && RiftVesselItem.isFilled(v.m_32055_()));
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
                                for (int i = 0; i < 50; i++) {
                                    sl.m_8767_(ParticleTypes.f_123810_, rx, ry + 0.5, rz, 1, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, 0.08);
                                    sl.m_8767_(ParticleTypes.f_123789_, rx, ry + 0.5, rz, 1, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, (sl.f_46441_.m_188500_() - 0.5) * 0.8, 0.08);
                                }
                                // Spawn a rift at center
                                DimensionalRiftEntity newRift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), sl);
                                // The rift spawns at the midpoint of the two items, 0.1 above
                                // their average height.
                                newRift.m_6034_(rx, ry + 0.1, rz);
                                sl.m_7967_(newRift);
                            }
                            serverPlayer.m_5661_(Component.m_237115_("message.solderix.void_fusion_success"), false);
                            break;
                        }
                    }
                }
            }

            // ── ИСТЕЧЕНИЕ СТАТУС-ЭФФЕКТА ПЕРЕНОСА ДУШИ ──────────────
            // Если эффект закончился, а игрок всё еще в теле моба - возвращаем.
            if (serverPlayer.getPersistentData().m_128471_("IsSoulProjected")) {
                // Once the soul transfer effect has run out, the player is pulled back and the
                // flag handling is left to returnSoulToOriginalBody.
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
            // SPIDER MASK TIMER DECREMENT
            int spiderEscapeCd = serverPlayer.getPersistentData().m_128451_("SpiderEscapeCooldown");
            if (spiderEscapeCd > 0) {
                serverPlayer.getPersistentData().m_128405_("SpiderEscapeCooldown", spiderEscapeCd - 1);
            }

            if (serverPlayer.getPersistentData().m_128471_("SpiderEscapeActive")) {
                // The decremented value is written back only while it stays above 0. At 0 or
                // below, the death branch stores 0 instead.
                int spiderTimer = serverPlayer.getPersistentData().m_128451_("SpiderEscapeTimer") - 1;
                int spiderLvl = serverPlayer.getPersistentData().m_128451_("SpiderEscapeLevel");

                // Сжимаем игрока до паучьего размера
                if (serverPlayer.m_20192_() > 0.4f) {
                    // Dimensions are recomputed on every tick until the value falls to 0.4 or
                    // below.
                    serverPlayer.m_6210_();
                }

                // Вешаем spider-эффекты: скорость, прыжок, ночное зрение
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, spiderLvl > 1 ? 1 : 0, false, false, false));
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 1, false, false, false));
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0, false, false, false));

                // Авто-подъём по стенам при горизонтальном столкновении
                if (serverPlayer.f_19862_) {
                    Vec3 motion = serverPlayer.m_20184_();
                    // Any horizontal collision sets upward speed to 0.22 and keeps horizontal
                    // motion. Fall distance is reset so the climb causes no fall damage.
                    serverPlayer.m_20334_(motion.f_82479_, 0.22, motion.f_82481_);
                    serverPlayer.f_19789_ = 0; // без урона от падения при подъёме по стене
                }

                // Фоновый звук раз в секунду
                if (serverPlayer.f_19797_ % 20 == 0) {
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
                // Locale.ROOT keeps the decimal point regardless of server locale. For example, 37
                // ticks left shows "1.9".
                serverPlayer.m_5661_(Component.m_237110_("message.solderix.spider_mask_action", String.format(Locale.ROOT, "%.1f", secondsLeft)), true);

                if (spiderTimer <= 0) {
                    // Реальная смерть при завершении таймера SPIDER MASK!
                    serverPlayer.getPersistentData().m_128379_("SpiderEscapeDying", true);
                    serverPlayer.getPersistentData().m_128379_("SpiderEscapeActive", false);
                    serverPlayer.getPersistentData().m_128405_("SpiderEscapeTimer", 0);

                    serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(maskCap -> _lambda$onPlayerTick$12(serverPlayer, maskCap));
                    // Dimensions are recomputed after SpiderEscapeActive is cleared, so the player
                    // gets their normal size back.
                    serverPlayer.m_6210_();
                    serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 0.8f);
                    serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.6f);
                    serverPlayer.m_5661_(Component.m_237115_("message.solderix.spider_time_out"), false);

                    // Прикончим игрока чистым уроном реальной смерти
                    serverPlayer.m_6469_(serverPlayer.m_9236_().m_269111_().m_287172_(), 10000.0f);
                    serverPlayer.getPersistentData().m_128379_("SpiderEscapeDying", false);
                } else {
                    serverPlayer.getPersistentData().m_128405_("SpiderEscapeTimer", spiderTimer);
                }
            }

            // ── Периодическая проверка размеров игрока (раз в 0.25с) ──────
            // При смене морфа, размера слайма или режима паука пересчитываем размеры.
            if (serverPlayer.f_19797_ % 5 == 0) {
                var cap = serverPlayer.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().orElse(null);
                String morph = (cap != null && cap.getPossessedMobType() != null) ? cap.getPossessedMobType() : "";
                int sSize = 0;
                if (cap != null && cap.hasPossessedMobNbt()) {
                    CompoundTag nbt = cap.getPossessedMobNbt();
                    // SlimeSize is used as stored, while Size is shifted by one. A possessed mob
                    // with Size 1 gives sSize 2.
                    if (nbt.m_128441_("SlimeSize")) sSize = nbt.m_128451_("SlimeSize");
                    else if (nbt.m_128441_("Size")) sSize = nbt.m_128451_("Size") + 1;
                }
                boolean spiderEsc = serverPlayer.getPersistentData().m_128471_("SpiderEscapeActive");
                // During the spider escape the morph name is replaced, so entering or leaving the
                // escape also forces a refresh.
                String currentDimKey = (spiderEsc ? "spider_escape" : morph) + ":" + sSize;
                if (!currentDimKey.equals(serverPlayer.getPersistentData().m_128461_("LastServerDimKey"))) {
                    serverPlayer.getPersistentData().m_128359_("LastServerDimKey", currentDimKey);
                    serverPlayer.m_6210_();
                }
            }

            // ── СПАВН БРОДЯЧЕГО ТОРГОВЦА МАСКАМИ ──────────────
            if (serverPlayer.f_19797_ % 2400 == 0) { // Каждые 2 минуты (2400 тиков)
                int merchantCd = serverPlayer.getPersistentData().m_128451_("MaskMerchantSpawnCooldown");
                if (merchantCd > 0) {
                    // The cooldown drops by 2400 once per 2400-tick cycle. A value of 24000–47999
                    // lasts 10 to 20 cycles, and the last subtraction can leave it negative, which
                    // counts the same as 0.
                    serverPlayer.getPersistentData().m_128405_("MaskMerchantSpawnCooldown", merchantCd - 2400);
                } else {
                    // Шанс 25% на каждый цикл спавна
                    if (serverPlayer.m_9236_().f_46441_.m_188501_() < 0.25f && !serverPlayer.m_5833_()) {
                        ServerLevel sl = serverPlayer.m_284548_();
                        double angle = sl.f_46441_.m_188500_() * Math.PI * 2.0;
                        double dist = 16.0 + sl.f_46441_.m_188500_() * 12.0; // дистанция 16 - 28 блоков

                        int spawnX = (int) (serverPlayer.m_20185_() + Math.cos(angle) * dist);
                        int spawnZ = (int) (serverPlayer.m_20189_() + Math.sin(angle) * dist);
                        // The WORLD_SURFACE heightmap gives the first Y above the highest non-air
                        // block, so the merchant stands on top of the terrain.
                        int spawnY = sl.m_6924_(Heightmap.Types.WORLD_SURFACE, spawnX, spawnZ);
                        BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);

                        // Проверяем опору под ногами и свободное место на два блока вверх
                        if (sl.m_8055_(spawnPos.m_7495_()).m_60804_(sl, spawnPos.m_7495_()) && sl.m_46859_(spawnPos) && sl.m_46859_(spawnPos.m_7494_())) {
                            WanderingMaskMerchantEntity merchant = new WanderingMaskMerchantEntity(ModEntities.WANDERING_MASK_MERCHANT.get(), sl);
                            merchant.m_6034_(spawnX + 0.5, spawnY, spawnZ + 0.5);
                            // 24000 ticks is one full in-game day.
                            merchant.m_35891_(24000); // Задержка до исчезновения
                            sl.m_7967_(merchant);

                            // Кулдаун следующего появления
                            serverPlayer.getPersistentData().m_128405_("MaskMerchantSpawnCooldown", 24000 + sl.f_46441_.m_188503_(24000));

                            // Звуки появления
                            sl.m_5594_(null, spawnPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.5f, 1.0f);
                            sl.m_5594_(null, spawnPos, SoundEvents.f_11852_, SoundSource.NEUTRAL, 1.2f, 1.4f);

                            // Частицы
                            for (int i = 0; i < 30; i++) {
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
                            serverPlayer.m_5661_(Component.m_237115_("message.solderix.merchant_arrived"), false);
                        }
                    }
                }
            }
        }

        // ── CAPABILITY TICK ──────────────
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(maskCap -> _lambda$onPlayerTick$16(player, maskCap));

        if (!player.m_9236_().m_5776_()) {
            // ── MIST STEP (ФОРМА ТУМАНА) ────────────────────────────────────────
            int mistCd = player.getPersistentData().m_128451_("MistStepCooldown");
            if (mistCd > 0) {
                player.getPersistentData().m_128405_("MistStepCooldown", mistCd - 1);
            }
            int mistTicks = player.getPersistentData().m_128451_("MistStepTicks");
            if (mistTicks > 0) {
                // The counter is decremented and stored first, so the action bar and the
                // deactivation below both see the remaining ticks.
                mistTicks--;
                player.getPersistentData().m_128405_("MistStepTicks", mistTicks);

                // Принудительное состояние призрака (No-Clip и полёт)
                player.f_19794_ = true;
                player.f_19789_ = 0;
                player.m_150110_().f_35936_ = true;
                player.m_150110_().f_35935_ = true;

                // Отображение тумана частицами
                if (player.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123777_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), 4, 0.35, 0.45, 0.35, 0.01);
                    sl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 0.4, player.m_20189_(), 2, 0.25, 0.25, 0.25, 0.01);
                    sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 3, 0.3, 0.3, 0.3, 0.01);

                    // ── БЕЗУМИЕ ТУМАНА (уровень 3+) ─────
                    // Мобы, задетые туманом, сходят с ума и нападают на случайного соседа.
                    int mistLvl = player.getPersistentData().m_128451_("MistStepLevel");
                    if (mistLvl >= 3) {
                        AABB hitbox = player.m_20191_().m_82400_(1.2);
                        List<Mob> nearbyMobs = sl.m_6443_(Mob.class, hitbox,
                                m -> m.m_6084_() && !m.getPersistentData().m_128471_("IsPuppet") && m.getPersistentData().m_128451_("MistMadnessTicks") <= 0);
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
                            if (!potentialTargets.isEmpty()) {
                                // The target is picked at random among living non-puppet mobs
                                // within 16 blocks, never the mob itself. It is set both as attack
                                // target and as last attacker.
                                Mob targetMob = potentialTargets.get(sl.f_46441_.m_188503_(potentialTargets.size()));
                                mob.m_6710_(targetMob);
                                mob.m_6703_(targetMob);
                            }
                        }
                    }
                }

                // Информация на action-bar
                if (mistTicks % 10 == 0) {
                    player.m_5661_(Component.m_237110_("message.solderix.mist_form_duration", String.format(Locale.ROOT, "%.1f", mistTicks / 20.0f)), true);
                }

                // Авто-деактивация по завершении времени
                if (mistTicks <= 0) {
                    if (player instanceof ServerPlayer sp) {
                        SoulTransferActionC2SPacket.deactivateMistStep(sp);
                    }
                }
            }

            // BEYOND DEATH & SOUL NOVA TICK
            int bdCd = player.getPersistentData().m_128451_("BeyondDeathCooldown");
            if (bdCd > 0) player.getPersistentData().m_128405_("BeyondDeathCooldown", bdCd - 1);
            int novaCd = player.getPersistentData().m_128451_("SoulNovaCooldown");
            if (novaCd > 0) player.getPersistentData().m_128405_("SoulNovaCooldown", novaCd - 1);

            if (player.getPersistentData().m_128471_("BeyondDeathActive")) {
                int hitsRem   = player.getPersistentData().m_128451_("BeyondDeathHitsRemaining");
                int hitsTotal = player.getPersistentData().m_128451_("BeyondDeathTotalHits");

                // Показываем оставшиеся удары на экране каждые 20 тиков
                if (player.f_19797_ % 20 == 0) {
                    // The skeleton form is shown only on the last remaining hit.
                    String formName = hitsRem == 1 ? "§fСкелет" : "§2Зомби";
                    player.m_5661_(Component.m_237110_("message.solderix.undead_hits_rem", formName, hitsRem, hitsTotal), true);
                }

                // При полном здоровье форма нежити снимается.
                if (player.m_21223_() >= player.m_21233_()) {
                    player.getPersistentData().m_128473_("BeyondDeathActive");
                    player.getPersistentData().m_128473_("BeyondDeathHitsRemaining");
                    player.getPersistentData().m_128473_("BeyondDeathTotalHits");
                    player.getPersistentData().m_128473_("BeyondDeathSpent");

                    // Кулдаун по уровню (из BeyondDeathLevel)
                    int lvl = Math.max(1, player.getPersistentData().m_128451_("BeyondDeathLevel"));
                    player.getPersistentData().m_128473_("BeyondDeathLevel");
                    // Level 2 gives 4200 ticks (3.5 min), level 3 gives 2400 (2 min). Level 1 and
                    // any level above 3 fall to 6000 (5 min).
                    int cooldownTicks = switch (lvl) {
                        case 2  -> 4200;          // 3.5 мин КД
                        case 3  -> 2 * 60 * 20;   // 2 мин КД
                        default -> 5 * 60 * 20;   // 5 мин КД
                    };
                    player.getPersistentData().m_128405_("BeyondDeathCooldown", cooldownTicks);

                    // Возвращаем обычный облик игрока
                    LazyOptional<PlayerMaskCapability> cap = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                    ItemStack mask = ItemStack.f_41583_;
                    if (cap.isPresent()) {
                        cap.resolve().get().setPossessedMobType("");
                        mask = cap.resolve().get().getMask();
                    }
                    MorphAttributeManager.clearMorphAttributes(player);

                    if (player instanceof ServerPlayer sp) {
                        // Syncing with an empty morph name clears the undead form on tracking
                        // clients.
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
                    int cdSec = cooldownTicks / 20;
                    // Seconds are split into minutes and a remainder. 4200 ticks gives 210 s,
                    // shown as 3 and "30 s"; 6000 ticks gives 300 s, shown as 5 and an empty
                    // string.
                    player.m_5661_(Component.m_237110_("message.solderix.beyond_death_healed", cdSec / 60, cdSec % 60 > 0 ? (cdSec % 60) + " s" : ""), false);
                }
            }
        }
    }

}
