// Stand-in for Minecraft 1.20.1's ClientboundContainerSetSlotPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

// A slot's new stack sent to the client; the client's player already follows the server's inventory
// (ClientPacketListener.syncPlayer), so nothing is kept.
public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack item) {
    }
}
