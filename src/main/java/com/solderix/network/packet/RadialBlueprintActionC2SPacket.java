/*
 * Applies one of three radial-menu actions to one of six custom-blueprint slots kept in the
 * sender's PlayerMaskCapability. The packet carries only a slot index and an action code. handle
 * runs on the context's work queue and requires a sender, a passing
 * ArchitectManager.hasRealityArchitectLevel2 check, a present capability and a slot from 0 to 5.
 * Insert and extract change the capability and then call syncBlueprints, which sends all six slots
 * back to that player as a SyncCustomBlueprintsS2CPacket, while select only sends a status
 * message. Action codes other than 1, 2 and 3 fall through and change nothing.
 */
package com.solderix.network.packet;

import com.solderix.architect.ArchitectBlueprint;
import com.solderix.architect.ArchitectManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.custom.CustomBlueprintItem;
import com.solderix.network.SoldeRixNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> Server: vorgegebene Aktion auf einen Slot anwenden
 * (action via {@link #ACTION_INSERT_OR_REPLACE}, {@link #ACTION_EXTRACT} oder {@link #ACTION_SELECT_ACTIVE}).
 */
public class RadialBlueprintActionC2SPacket {

    // Übertragene ints:
    public static final int ACTION_INSERT_OR_REPLACE = 1;
    public static final int ACTION_EXTRACT = 2;
    public static final int ACTION_SELECT_ACTIVE = 3;

    /**
     * Slot index from 0 to 5 on the server side; any other value returns silently before an action
     * is tried.
     */
    private final int slot;
    /**
     * Compared against the ACTION_ constants in handle; an unknown value makes handle do nothing.
     */
    private final int action;

    public RadialBlueprintActionC2SPacket(int slot, int action) {
        this.slot = slot;
        this.action = action;
    }

    public RadialBlueprintActionC2SPacket(FriendlyByteBuf buf) {
        this.slot = buf.readInt();
        this.action = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(slot);
        buf.writeInt(action);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!ArchitectManager.hasRealityArchitectLevel2(player)) return;

            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (!capOpt.isPresent()) return;
            PlayerMaskCapability cap = capOpt.resolve().get();

            // The six-slot bound matches syncBlueprints, which always sends indices 0 to 5; for
            // example, slot 6 or -1 returns here with no message to the player.
            if (slot < 0 || slot >= 6) return;

            if (action == ACTION_INSERT_OR_REPLACE) {
                ItemStack held = player.m_21205_();
                // isMain records which hand the stack came from, so the reduced stack is written
                // back into that same hand. The first stack is used only if it is a
                // CustomBlueprintItem that has a structure; otherwise the second one is tried, and
                // if that also fails nothing changes.
                boolean isMain = true;
                if (!(held.m_41720_() instanceof CustomBlueprintItem) || !CustomBlueprintItem.hasStructure(held)) {
                    held = player.m_21206_();
                    isMain = false;
                }
                if (!(held.m_41720_() instanceof CustomBlueprintItem) || !CustomBlueprintItem.hasStructure(held)) {
                    return;
                }

                // Aktuell in diesem Slot liegende Daten an den Spieler zurückgeben (Anti-Voiding).
                ItemStack oldStack = cap.getCustomBlueprint(slot);
                // The stack already in the slot is handed back before being overwritten; if the
                // inventory call reports failure it goes through m_36176_ instead, so a replace
                // does not discard the previous blueprint.
                if (!oldStack.m_41619_() && !player.m_150109_().m_36054_(oldStack)) {
                    player.m_36176_(oldStack, false);
                }

                // The slot content is built from held before held is reduced by one, and the
                // reduced held stack is then put back into the hand chosen by isMain.
                ItemStack toInsert = held.m_41777_();
                toInsert.m_41764_(1);
                cap.setCustomBlueprint(slot, toInsert);
                held.m_41774_(1);
                if (isMain) {
                    player.m_21008_(InteractionHand.MAIN_HAND, held);
                } else {
                    player.m_21008_(InteractionHand.OFF_HAND, held);
                }
                // Sync follows the capability change so the client receives the new slot contents;
                // slot + 1 turns the 0-based index into the number shown, e.g. slot 0 appears as
                // 1.
                syncBlueprints(player, cap);
                player.m_5661_(Component.m_237110_(
                        "message.solderix.blueprint_slot_inserted",
                        new Object[]{CustomBlueprintItem.getBlueprintName(toInsert), slot + 1}), true);
                return;
            }

            if (action == ACTION_EXTRACT) {
                ItemStack oldStack = cap.getCustomBlueprint(slot);
                if (oldStack.m_41619_()) return;
                // The slot is emptied first, then the old stack is handed to the player the same
                // way as in the insert branch, with m_36176_ used when the inventory call fails.
                cap.setCustomBlueprint(slot, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(oldStack)) {
                    player.m_36176_(oldStack, false);
                }
                syncBlueprints(player, cap);
                player.m_5661_(Component.m_237110_(
                        "message.solderix.blueprint_slot_extracted", new Object[]{slot + 1}), true);
                return;
            }

            if (action == ACTION_SELECT_ACTIVE) {
                // Nur ein Client-Hinweis auf den gewählten Slot.
                ArchitectBlueprint bp = ArchitectManager.getBlueprintInSlot(player, slot);
                if (bp != null) {
                    player.m_5661_(Component.m_237110_(
                            "message.solderix.blueprint_selected_active", new Object[]{bp.getDisplayName()}), true);
                }
                return;
            }
        });
        return true;
    }

    /**
     * Builds a list of six entries in slot order from cap.getCustomBlueprint and sends it only to
     * the given player, so every call delivers the full slot set, not just the changed slot.
     */
    public static void syncBlueprints(ServerPlayer player, PlayerMaskCapability cap) {
        List<ItemStack> list = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            list.add(cap.getCustomBlueprint(i).m_41777_());
        }
        SoldeRixNetwork.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncCustomBlueprintsS2CPacket(list));
    }
}
