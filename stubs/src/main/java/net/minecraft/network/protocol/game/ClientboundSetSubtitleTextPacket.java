// Stand-in for Minecraft 1.20.1's ClientboundSetSubtitleTextPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

// A title sent to the client; drawing it does nothing, so the text is not kept.
public class ClientboundSetSubtitleTextPacket implements Packet<ClientGamePacketListener> {
    public ClientboundSetSubtitleTextPacket(Component text) {
    }
}
