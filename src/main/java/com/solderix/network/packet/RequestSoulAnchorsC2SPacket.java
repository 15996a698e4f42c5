/*
 * Answers a client request to see its soul anchors, or uses the same request as a return command
 * while the soul is projected. If the sender's persistent data has IsSoulProjected set, handle
 * calls SoulTransferActionC2SPacket.returnSoulToOriginalBody and stops. Otherwise the mask in the
 * sender's PlayerMaskCapability must be the EGO_MASK and carry SOUL_TRANSFER at level 1 or more,
 * and each failed check ends with a status message. When both pass, the player's anchors are read
 * from SoulAnchorSavedData and sent back only to that player as a SyncSoulAnchorsS2CPacket.
 */
package com.solderix.network.packet;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.world.SoulAnchorSavedData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> Server: Client will Worldbound Soul Anchors sehen.
 * Server prueft Ego-Mask + Soul Transfer Enchant, sendet Sync-Paket zurueck.
 */
public class RequestSoulAnchorsC2SPacket {

    /**
     * The packet has no payload: both constructors and toBytes do nothing, so its arrival is the
     * whole request.
     */
    public RequestSoulAnchorsC2SPacket() {}
    public RequestSoulAnchorsC2SPacket(FriendlyByteBuf buf) {}

    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // Falls Seele projiziert ist, Keybind als Return-Command nutzen.
            if (player.getPersistentData().m_128471_("IsSoulProjected")) {
                SoulTransferActionC2SPacket.returnSoulToOriginalBody(player);
                return;
            }

            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // A missing capability and a different mask both produce the same message, and this
            // check runs before the enchantment level is looked up.
            if (!capOpt.isPresent() || !capOpt.resolve().get().getMask().m_150930_(ModItems.EGO_MASK.get())) {
                player.m_5661_(Component.m_237115_(
                        "message.solderix.voodoo_need_ego"), true);
                return;
            }
            PlayerMaskCapability cap = capOpt.resolve().get();
            ItemStack egoMask = cap.getMask();

            int transferLvl = EnchantmentHelper.m_44843_(
                    ModEnchantments.SOUL_TRANSFER.get(), egoMask);
            // Any level from 1 up passes; the level value is not used beyond this comparison.
            if (transferLvl <= 0) {
                player.m_5661_(Component.m_237115_(
                        "message.solderix.voodoo_need_soul_transfer"), true);
                return;
            }

            // The anchor list comes from the SoulAnchorSavedData tied to the sender's level and is
            // filtered by the id the player returns from m_20148_.
            SoulAnchorSavedData data = SoulAnchorSavedData.get(player.m_284548_());
            List<SoulAnchorSavedData.AnchorEntry> anchors = data.getAnchors(player.m_20148_());
            SyncSoulAnchorsS2CPacket packet = new SyncSoulAnchorsS2CPacket(anchors);
            SoldeRixNetwork.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player), packet);
        });
        return true;
    }
}
