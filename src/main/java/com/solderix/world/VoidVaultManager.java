/*
 * Builds and enters per-owner pocket rooms in the solderix:void_vault dimension, and adds ambient
 * particles while a player is inside. enterVoidVault asks VoidCorridorSavedData for the owner's
 * sector and loads the chunks around it. It then builds a floor, walls and ceiling sized by vault
 * level, reuses or spawns an exit DimensionalRiftEntity at the center aimed back at the origin
 * chest, and teleports the player with effects, sounds and a message. tickVoidVault works the
 * sector out again from the player's X coordinate, so both methods rely on the same layout: room
 * centers at (sector × 10000, 64, 10000).
 */
package com.solderix.world;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Управляет пространственным кармашком Void Vault.
 * Каждый владелец получает свой участок в измерении solderix:void_vault.
 */
public class VoidVaultManager {

    public static final ResourceKey<Level> VOID_VAULT_DIM =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("solderix", "void_vault"));

    // Радиус кармашка в зависимости от уровня
    public static int getVaultRadius(int vaultLevel) {
        // Level 1 gives 3, level 2 gives 6, and every other value, including 0 or negatives, gives
        // 9; the interior is 2r+1 wide, so 7, 13 or 19 blocks.
        return switch (vaultLevel) {
            case 1 -> 3;
            case 2 -> 6;
            default -> 9;
        };
    }

    public static int getVaultHeight(int vaultLevel) {
        // Maps levels the same way as getVaultRadius; the interior spans dy 0 to height−1, giving
        // 4, 6 or 8 free blocks between the floor at dy −1 and the ceiling at dy = height.
        return switch (vaultLevel) {
            case 1 -> 4;
            case 2 -> 6;
            default -> 8;
        };
    }

    /**
     * Вход в Void Vault. Строит комнату владельца, телепортирует игрока
     * и сохраняет точку возврата в Rift-сущности внутри зоны.
     */
    public static void enterVoidVault(ServerPlayer player, int vaultLevel, BlockPos originChestPos, ResourceKey<Level> originDim) {
        // Uses the player's own UUID and name as the owner, so the sector is the player's own and
        // the owner message is shown.
        enterVoidVault(player, vaultLevel, originChestPos, originDim, player.m_20148_(), player.m_6302_());
    }

    public static void enterVoidVault(ServerPlayer player, int vaultLevel, BlockPos originChestPos, ResourceKey<Level> originDim, UUID ownerUuid, String ownerName) {
        MinecraftServer server = player.m_20194_();
        // Without a server nothing is built and the player stays put.
        if (server == null) return;

        ServerLevel voidLevel = server.m_129880_(VOID_VAULT_DIM);
        if (voidLevel == null) {
            // Fallback: используем текущий мир игрока, если измерение ещё не создано
            voidLevel = player.m_284548_();
        }

        // Получаем сектор по оригинальному UUID владельца
        int sectorId = VoidCorridorSavedData.get(voidLevel).getOrCreatePlayerSector(ownerUuid);
        
        // Смещаем по X, Z фиксирован на 10000
        int sectorX = sectorId * 10000;
        // Sector data always comes from the overworld, so the fallback level still gets the same
        // sector number; sector 2, for example, centers the room at (20000, 64, 10000).
        int sectorZ = 10000;
        int sectorY = 64;

        int radius = getVaultRadius(vaultLevel);
        int height = getVaultHeight(vaultLevel);

        // Принудительно загружаем чанки для этой зоны, чтобы блоки точно поставились
        int minChunkX = (sectorX - radius - 2) >> 4;
        int maxChunkX = (sectorX + radius + 2) >> 4;
        int minChunkZ = (sectorZ - radius - 2) >> 4;
        int maxChunkZ = (sectorZ + radius + 2) >> 4;

        // Each chunk in the range is fetched by its coordinates before any block is set. For
        // sector 1 with radius 3, X runs from 9995 to 10005, which shifted right by 4 gives chunks
        // 624 and 625; Z is the same, so four chunks load.
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                voidLevel.m_6325_(cx, cz);
            }
        }

        BlockPos center = new BlockPos(sectorX, sectorY, sectorZ);

        // Генерируем пол, стены, потолок комнаты и очищаем внутреннее пространство
        for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            for (int dz = -radius - 1; dz <= radius + 1; dz++) {
                for (int dy = -1; dy <= height; dy++) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    boolean isFloor = (dy == -1);
                    boolean isCeiling = (dy == height);
                    // Walls sit one block beyond the radius, so radius 3 puts them at offsets ±4.
                    boolean isWall = Math.abs(dx) == radius + 1 || Math.abs(dz) == radius + 1;

                    // Shell cells are overwritten whatever they held.
                    if (isFloor || isCeiling || isWall) {
                        voidLevel.m_46597_(p, Blocks.f_50375_.m_49966_());
                    } else {
                        // Interior cells are cleared only when they hold one of two specific
                        // blocks, one of them the shell block. After an upgrade from level 1 to 2,
                        // the old walls at offset 4 fall inside the new radius of 6 and are
                        // removed; other blocks inside the room stay.
                        BlockState cur = voidLevel.m_8055_(p);
                        if (cur.m_60713_(Blocks.f_50752_) || cur.m_60713_(Blocks.f_50375_)) {
                            voidLevel.m_46597_(p, Blocks.f_50016_.m_49966_());
                        }
                    }
                }
            }
        }

        // Спавним Rift выхода прямо в центре комнаты
        List<DimensionalRiftEntity> existingRifts = voidLevel.m_45976_(
                DimensionalRiftEntity.class, new AABB(center).m_82400_(3));

        DimensionalRiftEntity exitRift;
        // Any rift within 3 blocks of the center block is reused, taking the first found, so
        // entering again does not stack rifts. Its return point is then always overwritten with
        // the latest origin, the middle of the block above the chest: a chest at (5, 70, −3)
        // returns to (5.5, 71.0, −2.5).
        if (!existingRifts.isEmpty()) {
            exitRift = existingRifts.get(0);
        } else {
            exitRift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), voidLevel);
            // The rift sits in the middle of the center block, 0.1 above the floor surface; the
            // player lands 1.5 blocks further along Z at 10002.0, facing yaw 180.
            exitRift.m_6034_(sectorX + 0.5, sectorY + 0.1, sectorZ + 0.5);
            voidLevel.m_7967_(exitRift);
        }

        // Привязываем обратно к месту в мире
        exitRift.setReturnDestination(originDim, originChestPos.m_123341_() + 0.5, originChestPos.m_123342_() + 1.0, originChestPos.m_123343_() + 0.5);

        // Кулдаун рифта на 60 тиков
        player.getPersistentData().m_128405_("RiftCooldown", 60);

        // Телепортируем игрока
        player.m_8999_(voidLevel, sectorX + 0.5, (double)sectorY, sectorZ + 2.0, 180f, 0f);

        // Эффекты при входе
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false, true));

        // Звуки и частицы входа
        voidLevel.m_5594_(null, center, SoundEvents.f_11889_, SoundSource.PLAYERS, 1.5f, 0.6f);
        voidLevel.m_5594_(null, center, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.2f, 1.4f);
        // Each of the 40 rounds emits one particle of each kind. The first starts at the arrival
        // point with random x and z values within ±0.4 and a y value from 0 to 1.5; the second
        // appears at the room center.
        for (int i = 0; i < 40; i++) {
            voidLevel.m_8767_(ParticleTypes.f_123789_,
                    sectorX + 0.5, sectorY + 1.0, sectorZ + 2.0, 1,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 0.8, voidLevel.f_46441_.m_188500_() * 1.5,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 0.8, 0.08);
            voidLevel.m_8767_(ParticleTypes.f_235898_,
                    sectorX + 0.5, sectorY + 0.5, sectorZ + 0.5, 1, 0, 0.05, 0, 0.02);
        }

        // Сообщение
        Component msg = player.m_20148_().equals(ownerUuid) ? 
            Component.m_237110_("message.solderix.void_vault_enter_owner", vaultLevel) :
            Component.m_237110_("message.solderix.void_vault_enter_guest", ownerName);
        // Owners see their vault level and guests see the owner's name; the true flag shows the
        // text as an overlay instead of a chat line.
        player.m_5661_(msg, true);
    }

    /**
     * Тик игрока в Void Vault: спавнит ambient-частицы по периметру комнаты.
     */
    public static void tickVoidVault(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Only players in the vault dimension below Z 65000 get particles.
        if (!level.m_46472_().equals(VOID_VAULT_DIM)) return;
        
        if (player.m_20189_() >= 65000.0) return;

        int Y = 64;
        // Сектор, в котором находится игрок
        int sectorId = (int) Math.round(player.m_20185_() / 10000.0);
        // Rounding X divided by 10000 finds the nearest sector center: X = 20003.5 gives 2.00035,
        // which rounds to 2, so sectorX is 20000.
        int sectorX = sectorId * 10000;
        int sectorZ = 10000;
        // Fixed at 9, the radius getVaultRadius gives for levels other than 1 and 2, whatever
        // level the room was built at.
        int radius = 9;

        // Частицы каждый 2-й тик
        if (player.f_19797_ % 2 != 0) return;

        // Ambient-частицы по периметру
        for (int i = 0; i < 6; i++) {
            // ang runs along an edge within ±9.5, and the offset across it is ±9.8, just inside a
            // radius-9 wall at offset 10; a draw of 0.75, for example, gives (1.5 − 1) × 9.5 =
            // 4.75.
            double ang = (level.f_46441_.m_188500_() * 2.0 - 1.0) * (radius + 0.5);
            double px, pz;

            // One coin flip picks the edges that face X or the edges that face Z, and a second
            // flip picks which side.
            boolean isXEdge = level.f_46441_.m_188499_();
            if (isXEdge) {
                px = sectorX + (level.f_46441_.m_188499_() ? radius + 0.8 : -(radius + 0.8));
                pz = sectorZ + ang;
            } else {
                px = sectorX + ang;
                pz = sectorZ + (level.f_46441_.m_188499_() ? radius + 0.8 : -(radius + 0.8));
            }
            // Heights run from 64 up to 65.2, that is, up to 1.2 blocks above the floor surface.
            double py = Y + level.f_46441_.m_188500_() * 1.2;

            level.m_8767_(ParticleTypes.f_123777_, px, py, pz, 1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.01, 0.01,
                    (level.f_46441_.m_188500_() - 0.5) * 0.01, 0.005);
            // Roughly one particle position in five also gets the second particle type at the same
            // spot.
            if (level.f_46441_.m_188501_() < 0.2f) {
                level.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.02, 0, 0.01);
            }
        }
    }
}
