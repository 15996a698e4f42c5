// Stand-in for Minecraft 1.20.1's ClientboundContainerSetSlotPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack item;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack item) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.item = item.m_41777_();
    }

    public int containerId() {
        return containerId;
    }

    public int stateId() {
        return stateId;
    }

    public int slot() {
        return slot;
    }

    public ItemStack item() {
        return item;
    }
}
