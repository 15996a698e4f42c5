// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: only the members this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

// A player's connection: packets sent to the client are kept in order (nothing is transmitted).
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer player() {
        return player;
    }

    // send
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
