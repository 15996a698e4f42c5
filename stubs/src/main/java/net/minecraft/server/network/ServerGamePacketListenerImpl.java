// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: only the members this mod calls.
package net.minecraft.server.network;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

// A player's connection: when it is the client's own player's (singleplayer: client and server in
// one JVM), the packets sent reach the client at once.
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    // send
    public void m_9829_(Packet<?> packet) {
        ClientPacketListener client = client();
        if (client != null) {
            client.handle(packet);
        }
    }

    // Host plumbing: the client this connection reaches: the one client's connection when this is
    // its player (the server's first player, on the client side), else none.
    public ClientPacketListener client() {
        List<ServerPlayer> players = player.server().m_6846_().m_11314_();
        if (ModLoader.dist() != Dist.CLIENT || players.isEmpty() || players.get(0) != player) {
            return null;
        }
        return Minecraft.m_91087_().m_91403_();
    }
}
