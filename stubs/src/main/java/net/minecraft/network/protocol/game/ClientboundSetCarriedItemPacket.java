// Stand-in for Minecraft 1.20.1's ClientboundSetCarriedItemPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

// The selected hotbar slot sent to the client; the client's player already follows the server's
// (ClientPacketListener.syncPlayer), so nothing is kept.
public class ClientboundSetCarriedItemPacket implements Packet<ClientGamePacketListener> {
    public ClientboundSetCarriedItemPacket(int slot) {
    }
}
