/*
 * Sends one boolean from server to client. The buffer constructor reads the single boolean that
 * toBytes writes, and handle queues ClientMasqueradeManager.setActive with it on the client's main
 * thread rather than the network thread.
 */
package com.solderix.network.packet;

import com.solderix.client.ClientMasqueradeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client whether the Blood Masquerade is running.
 */
public class SyncBloodMasqueradeS2CPacket {
    private final boolean active;

    public SyncBloodMasqueradeS2CPacket(boolean active) {
        this.active = active;
    }

    public SyncBloodMasqueradeS2CPacket(FriendlyByteBuf buf) {
        this.active = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.active);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> ClientMasqueradeManager.setActive(active));
        return true;
    }
}
