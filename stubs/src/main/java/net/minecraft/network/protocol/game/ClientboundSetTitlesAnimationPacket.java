// Stand-in for Minecraft 1.20.1's ClientboundSetTitlesAnimationPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

// The title's timing sent to the client; drawing it does nothing, so the times are not kept.
public class ClientboundSetTitlesAnimationPacket implements Packet<ClientGamePacketListener> {
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
    }
}
