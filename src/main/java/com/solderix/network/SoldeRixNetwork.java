/*
 * Declares the mod's single Forge network channel, assigns each server-to-client and
 * client-to-server packet type its wire id, and offers static helpers that build sync packets and
 * pick who receives them. register() has to run before any send, because the ids come from a
 * shared counter in the order the packet types are registered. The helpers take their missing
 * values from the PlayerMaskProvider.PLAYER_MASK capability: shorter mask-sync overloads fill
 * their gaps from it and pass down to the fullest one. Level-based helpers send only from a
 * ServerLevel, to clients tracking the chunk.
 */
package com.solderix.network;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.network.packet.ArchitectActionC2SPacket;
import com.solderix.network.packet.CompleteMaskPaintingC2SPacket;
import com.solderix.network.packet.EquipMaskC2SPacket;
import com.solderix.network.packet.FailMaskPaintingC2SPacket;
import com.solderix.network.packet.ForgeRhythmStrikeC2SPacket;
import com.solderix.network.packet.RadialBlueprintActionC2SPacket;
import com.solderix.network.packet.RequestSoulAnchorsC2SPacket;
import com.solderix.network.packet.SaveCustomBlueprintC2SPacket;
import com.solderix.network.packet.SoulTransferActionC2SPacket;
import com.solderix.network.packet.StartCameraObservationS2CPacket;
import com.solderix.network.packet.SyncAlchemicalBlockS2CPacket;
import com.solderix.network.packet.SyncAnvilForgeS2CPacket;
import com.solderix.network.packet.SyncBloodMasqueradeS2CPacket;
import com.solderix.network.packet.SyncCauldronColorS2CPacket;
import com.solderix.network.packet.SyncCustomBlueprintsS2CPacket;
import com.solderix.network.packet.SyncMaskS2CPacket;
import com.solderix.network.packet.SyncMistStepS2CPacket;
import com.solderix.network.packet.SyncSoulAnchorsS2CPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class SoldeRixNetwork {
    /**
     * Both predicates compare the remote side's version string to this value, so a client and
     * server whose strings differ are refused the channel; bump it whenever any packet's layout or
     * id order changes.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("solderix", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Shared counter behind id(); it is never reset, so calling register() a second time would
     * hand out ids starting at 18 rather than reusing 0 to 17.
     */
    private static int packetId = 0;

    /**
     * Returns the current counter and then advances it, so the first registration gets 0, the next
     * 1, and so on.
     */
    private static int id() {
        return packetId++;
    }

    /**
     * Ids follow call order: SyncMaskS2CPacket gets 0 and SyncCustomBlueprintsS2CPacket gets 17.
     * Both sides must run the same sequence; inserting a new packet after SyncMaskS2CPacket would
     * give it 1 and push EquipMaskC2SPacket to 2, so append new packets at the end. Each decoder
     * is a constructor reading the buffer, and consumerMainThread runs the handler on the game's
     * main thread rather than the network thread.
     */
    public static void register() {
        INSTANCE.messageBuilder(SyncMaskS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncMaskS2CPacket::new)
                .encoder(SyncMaskS2CPacket::toBytes)
                .consumerMainThread(SyncMaskS2CPacket::handle)
                .add();
        INSTANCE.messageBuilder(EquipMaskC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(EquipMaskC2SPacket::new)
                .encoder(EquipMaskC2SPacket::toBytes)
                .consumerMainThread(EquipMaskC2SPacket::handle)
                .add();
        INSTANCE.messageBuilder(SyncCauldronColorS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncCauldronColorS2CPacket::new)
                .encoder(SyncCauldronColorS2CPacket::toBytes)
                .consumerMainThread(SyncCauldronColorS2CPacket::handle)
                .add();
        INSTANCE.messageBuilder(RequestSoulAnchorsC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestSoulAnchorsC2SPacket::new)
                .encoder(RequestSoulAnchorsC2SPacket::toBytes)
                .consumerMainThread(RequestSoulAnchorsC2SPacket::handle)
                .add();
        INSTANCE.messageBuilder(SyncSoulAnchorsS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncSoulAnchorsS2CPacket::new)
                .encoder(SyncSoulAnchorsS2CPacket::toBytes)
                .consumerMainThread(SyncSoulAnchorsS2CPacket::handle)
                .add();
        INSTANCE.messageBuilder(SoulTransferActionC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(SoulTransferActionC2SPacket::new)
                .encoder(SoulTransferActionC2SPacket::toBytes)
                .consumerMainThread(SoulTransferActionC2SPacket::handle)
                .add();
        INSTANCE.messageBuilder(StartCameraObservationS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(StartCameraObservationS2CPacket::new)
                .encoder(StartCameraObservationS2CPacket::toBytes)
                .consumerMainThread(StartCameraObservationS2CPacket::handle)
                .add();
        INSTANCE.messageBuilder(SyncMistStepS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncMistStepS2CPacket::new)
                .encoder(SyncMistStepS2CPacket::toBytes)
                .consumerMainThread(SyncMistStepS2CPacket::handle)
                .add();

        // Painting Mechanic sync packets
        INSTANCE.messageBuilder(CompleteMaskPaintingC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(CompleteMaskPaintingC2SPacket::new)
                .encoder(CompleteMaskPaintingC2SPacket::toBytes)
                .consumerMainThread(CompleteMaskPaintingC2SPacket::handle)
                .add();

        INSTANCE.messageBuilder(FailMaskPaintingC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(FailMaskPaintingC2SPacket::new)
                .encoder(FailMaskPaintingC2SPacket::toBytes)
                .consumerMainThread(FailMaskPaintingC2SPacket::handle)
                .add();

        INSTANCE.messageBuilder(SyncAnvilForgeS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncAnvilForgeS2CPacket::new)
                .encoder(SyncAnvilForgeS2CPacket::toBytes)
                .consumerMainThread(SyncAnvilForgeS2CPacket::handle)
                .add();

        INSTANCE.messageBuilder(SyncBloodMasqueradeS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncBloodMasqueradeS2CPacket::new)
                .encoder(SyncBloodMasqueradeS2CPacket::toBytes)
                .consumerMainThread(SyncBloodMasqueradeS2CPacket::handle)
                .add();

        // Anvil Rhythm
        INSTANCE.messageBuilder(ForgeRhythmStrikeC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ForgeRhythmStrikeC2SPacket::new)
                .encoder(ForgeRhythmStrikeC2SPacket::toBytes)
                .consumerMainThread(ForgeRhythmStrikeC2SPacket::handle)
                .add();

        // Architect
        INSTANCE.messageBuilder(ArchitectActionC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ArchitectActionC2SPacket::new)
                .encoder(ArchitectActionC2SPacket::toBytes)
                .consumerMainThread(ArchitectActionC2SPacket::handle)
                .add();
        INSTANCE.messageBuilder(SyncAlchemicalBlockS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncAlchemicalBlockS2CPacket::new)
                .encoder(SyncAlchemicalBlockS2CPacket::toBytes)
                .consumerMainThread(SyncAlchemicalBlockS2CPacket::handle)
                .add();
        INSTANCE.messageBuilder(SaveCustomBlueprintC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(SaveCustomBlueprintC2SPacket::new)
                .encoder(SaveCustomBlueprintC2SPacket::toBytes)
                .consumerMainThread(SaveCustomBlueprintC2SPacket::handle)
                .add();
        INSTANCE.messageBuilder(RadialBlueprintActionC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(RadialBlueprintActionC2SPacket::new)
                .encoder(RadialBlueprintActionC2SPacket::toBytes)
                .consumerMainThread(RadialBlueprintActionC2SPacket::handle)
                .add();
        INSTANCE.messageBuilder(SyncCustomBlueprintsS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncCustomBlueprintsS2CPacket::new)
                .encoder(SyncCustomBlueprintsS2CPacket::toBytes)
                .consumerMainThread(SyncCustomBlueprintsS2CPacket::handle)
                .add();
    }

    /**
     * Sends the flag only to the given player.
     */
    public static void syncBloodMasquerade(net.minecraft.server.level.ServerPlayer player, boolean active) {
        INSTANCE.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                new SyncBloodMasqueradeS2CPacket(active));
    }

    /**
     * Broadcasts the same flag to every connected player, for state that applies to all clients.
     */
    public static void syncBloodMasqueradeToAll(boolean active) {
        INSTANCE.send(net.minecraftforge.network.PacketDistributor.ALL.noArg(),
                new SyncBloodMasqueradeS2CPacket(active));
    }

    public static void syncMistStepToTracking(net.minecraft.server.level.ServerPlayer player,
            int mistTicksRemaining, int mistMaxDuration, int mistCooldownTicks) {
        // The id taken from m_19879_ lets the receiving clients match the packet to this player's
        // entity.
        SyncMistStepS2CPacket packet = new SyncMistStepS2CPacket(player.m_19879_(),
                mistTicksRemaining, mistMaxDuration, mistCooldownTicks);
        // Two sends are needed because TRACKING_ENTITY reaches only other players watching this
        // one and leaves out the player themself; the same packet object is encoded separately for
        // each send.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), packet);
    }

    /**
     * Fullest overload; every shorter syncMaskToTracking ends here. Unlike them, it still sends
     * when the capability is absent, with forgeHeat left at 0.
     */
    public static void syncMaskToTracking(net.minecraft.server.level.ServerPlayer player, ItemStack mask,
            String possessedMobType, int soulVessel, int dollPose, String dollUpgrades,
            net.minecraft.nbt.CompoundTag possessedMobNbt) {
        // Default heat used when the player has no PLAYER_MASK capability.
        int forgeHeat = 0;
        // Read the forge heat from the capability if present
        var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        if (capOpt.isPresent()) {
            forgeHeat = capOpt.resolve().get().getForgeHeat();
        }

        SyncMaskS2CPacket packet = new SyncMaskS2CPacket(player.m_19879_(), mask,
                possessedMobType, soulVessel, dollPose, dollUpgrades, possessedMobNbt, forgeHeat);
        // Same two-send pattern as the mist-step sync: the owner first, then other players
        // tracking them.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), packet);
    }

    /**
     * Takes the possessed-mob tag from the capability; if the capability is missing, nothing is
     * sent at all.
     */
    public static void syncMaskToTracking(net.minecraft.server.level.ServerPlayer player, ItemStack mask,
            String possessedMobType, int soulVessel, int dollPose, String dollUpgrades) {
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            syncMaskToTracking(player, mask, possessedMobType, soulVessel, dollPose, dollUpgrades,
                    cap.getPossessedMobNbt());
        });
    }

    /**
     * Fills in doll upgrades and the possessed-mob tag from the capability and sends nothing
     * without it.
     */
    public static void syncMaskToTracking(net.minecraft.server.level.ServerPlayer player, ItemStack mask,
            String possessedMobType, int soulVessel, int dollPose) {
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            syncMaskToTracking(player, mask, possessedMobType, soulVessel, dollPose, cap.getDollUpgrades(),
                    cap.getPossessedMobNbt());
        });
    }

    /**
     * Keeps the caller's mask and mob type and reads soul vessel, doll pose, upgrades and mob tag
     * from the capability.
     */
    public static void syncMaskToTracking(net.minecraft.server.level.ServerPlayer player, ItemStack mask,
            String possessedMobType) {
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            syncMaskToTracking(player, mask, possessedMobType, cap.getSoulVessel(), cap.getDollPose(),
                    cap.getDollUpgrades(), cap.getPossessedMobNbt());
        });
    }

    /**
     * Everything but the mask comes from the capability; a null mask, or one for which m_41619_ is
     * true, triggers the fallback below.
     */
    public static void syncMaskToTracking(net.minecraft.server.level.ServerPlayer player, ItemStack mask) {
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            // Copied to a local because the lambda may need to replace the value, and a captured
            // parameter cannot be reassigned inside it.
            ItemStack finalMask = mask;
            if (finalMask == null || finalMask.m_41619_()) {
                // Fallback order: the capability's stored mask, unless m_41619_ is true for it as
                // well, in which case the stack m_6844_ returns for the HEAD slot. For example, a
                // null argument with an unset stored mask sends whatever is in the head slot.
                finalMask = cap.getMask().m_41619_() ? player.m_6844_(EquipmentSlot.HEAD)
                        : cap.getMask();
            }
            syncMaskToTracking(player, finalMask, cap.getPossessedMobType(), cap.getSoulVessel(), cap.getDollPose(),
                    cap.getDollUpgrades(), cap.getPossessedMobNbt());
        });
    }

    /**
     * Syncs an entity's mask equipment to all tracking clients and the entity
     * itself.
     * Uses SyncMaskS2CPacket with an empty mob type and no souls.
     * 
     * @param entity The entity whose mask is synced
     * @param mask   The mask to sync
     */
    public static void syncEntityMaskToTracking(net.minecraft.world.entity.LivingEntity entity, ItemStack mask) {
        // Returns with nothing sent when the entity is null or when m_5776_ is true for the level
        // from m_9236_; otherwise a single TRACKING_ENTITY_AND_SELF send covers the entity and its
        // watchers.
        if (entity == null || entity.m_9236_().m_5776_())
            return;
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new SyncMaskS2CPacket(entity.m_19879_(), mask, "", 0));
    }

    /**
     * Syncs the cauldron color to all clients tracking the chunk.
     * 
     * @param level The level (only server levels send)
     * @param pos   The position of the cauldron
     * @param color The new color
     */
    public static void syncCauldronColor(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            int color) {
        // Any other Level type falls through silently, so calling this with a non-server level
        // does nothing.
        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            SyncCauldronColorS2CPacket packet = new SyncCauldronColorS2CPacket(pos, color);
            // The supplier runs at send time and resolves the chunk at pos via m_46745_, so only
            // clients tracking that chunk receive the color.
            INSTANCE.send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(pos)),
                    packet);
        }
    }

    /**
     * Syncs the anvil forging state to all clients tracking the chunk.
     * 
     * @param level          The level (only server levels send)
     * @param pos            The position of the anvil
     * @param item           The item being forged
     * @param isArmor        Whether it's armor or weapon
     * @param needsLava      Whether lava is needed
     * @param strikeProgress Current strikes
     * @param totalStrikes   Strikes needed
     * @param hasMaterial    Whether the material is present
     * @param infusionName   The infusion name
     * @param effectName     The effect name
     * @param missCount      Missed strikes
     */
    public static void syncAnvilForge(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            ItemStack item, boolean isArmor, boolean needsLava, int strikeProgress, int totalStrikes,
            boolean hasMaterial, String infusionName, String effectName, int missCount) {
        // Like syncCauldronColor: only a ServerLevel sends, and only to players tracking the chunk
        // that contains pos.
        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            SyncAnvilForgeS2CPacket packet = new SyncAnvilForgeS2CPacket(pos, item, isArmor, needsLava,
                    strikeProgress, totalStrikes, hasMaterial, infusionName, effectName, missCount);
            INSTANCE.send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(pos)),
                    packet);
        }
    }

    /**
     * Same as the full version, with missCount fixed at 0.
     */
    public static void syncAnvilForge(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            ItemStack item, boolean isArmor, boolean needsLava, int strikeProgress, int totalStrikes,
            boolean hasMaterial, String infusionName, String effectName) {
        syncAnvilForge(level, pos, item, isArmor, needsLava, strikeProgress, totalStrikes, hasMaterial,
                infusionName, effectName, 0);
    }

    /**
     * Initial-state sync: 0 strikes made out of 5 needed, no material, empty infusion and effect
     * names, and no misses.
     */
    public static void syncAnvilForge(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            ItemStack item, boolean isArmor, boolean needsLava) {
        syncAnvilForge(level, pos, item, isArmor, needsLava, 0, 5, false, "", "", 0);
    }
}
