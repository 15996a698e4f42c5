// Stand-in for Minecraft 1.20.1's ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkSource;

// The chunks of a server level; packets about an entity go to the players of its level.
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        super(level);
        this.level = level;
    }

    // broadcast: sends the packet to every player who can see the entity (here: the players of its level).
    public void m_8445_(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.m_6907_()) {
            if (p != entity) {
                p.f_8906_.m_9829_(packet);
            }
        }
    }
}
