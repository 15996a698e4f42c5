/*
 * Sends a player's custom-blueprint slot stacks from server to client, where handle passes the
 * whole received list to ArchitectManager.updateClientCustomBlueprints on the work queue.
 */
package com.solderix.network.packet;

import com.solderix.architect.ArchitectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: aktualisierte Custom-Blueprint-Slots fuer den Spieler.
 */
public class SyncCustomBlueprintsS2CPacket {

    private final List<ItemStack> blueprints;

    public SyncCustomBlueprintsS2CPacket(List<ItemStack> blueprints) {
        // A null list becomes an empty one, so toBytes writes a count of 0 instead of failing.
        this.blueprints = blueprints != null ? blueprints : new ArrayList<>();
    }

    public SyncCustomBlueprintsS2CPacket(FriendlyByteBuf buf) {
        // The format is length-prefixed: an int count, then that many stacks, so the loop reads
        // exactly what toBytes wrote; syncBlueprints in RadialBlueprintActionC2SPacket always
        // sends 6.
        int count = buf.readInt();
        this.blueprints = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.blueprints.add(buf.m_130267_());
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(blueprints.size());
        for (ItemStack stack : blueprints) {
            buf.m_130055_(stack);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> ArchitectManager.updateClientCustomBlueprints(blueprints));
        return true;
    }
}
