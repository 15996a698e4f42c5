// Stand-in for Minecraft 1.20.1's ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// The chunks of a server level, and who sees which entity: a player of the level sees another
// entity of it within the entity type's tracking range (in chunks of 16 blocks, across x and z).
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new LinkedHashMap<>();

    public ServerChunkCache(ServerLevel level) {
        super(level);
        this.level = level;
    }

    // broadcast: sends the packet to every player who sees the entity.
    public void m_8445_(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : seenBy(entity)) {
            p.f_8906_.m_9829_(packet);
        }
    }

    // Host plumbing: the players who see the entity now.
    public Set<ServerPlayer> seenBy(Entity entity) {
        return Collections.unmodifiableSet(seenBy.getOrDefault(entity, Set.of()));
    }

    // Host plumbing: works out again who sees what. An entity coming into a player's view is paired
    // with the player's client, then its m_6457_ runs and Forge's StartTracking is posted; one that
    // leaves it (moved off, removed, or the player gone) leaves the client, then its m_6452_ runs.
    public void updateTracking() {
        List<ServerPlayer> players = level.m_6907_();
        for (Map.Entry<Entity, Set<ServerPlayer>> e : new ArrayList<>(seenBy.entrySet())) {
            for (ServerPlayer p : new ArrayList<>(e.getValue())) {
                if (!players.contains(p) || !sees(p, e.getKey())) {
                    e.getValue().remove(p);
                    ClientPacketListener client = p.f_8906_.client();
                    if (client != null) {
                        client.removeEntity(e.getKey().m_19879_());
                    }
                    e.getKey().m_6452_(p);
                }
            }
            if (e.getValue().isEmpty()) {
                seenBy.remove(e.getKey());
            }
        }
        for (Entity entity : new ArrayList<>(level.entities())) {
            for (ServerPlayer p : players) {
                if (sees(p, entity) && seenBy.computeIfAbsent(entity, k -> new LinkedHashSet<>()).add(p)) {
                    ClientPacketListener client = p.f_8906_.client();
                    if (client != null) {
                        client.addEntity(entity);
                    }
                    entity.m_6457_(p);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
                }
            }
        }
    }

    private boolean sees(ServerPlayer player, Entity entity) {
        if (player == entity || entity.m_213877_() || entity.m_9236_() != level || !level.entities().contains(entity)) {
            return false;
        }
        double range = (entity.m_6095_() == null ? 5 : entity.m_6095_().trackingRange()) * 16.0;
        double dx = entity.m_20185_() - player.m_20185_();
        double dz = entity.m_20189_() - player.m_20189_();
        return dx * dx + dz * dz <= range * range;
    }

    // Host plumbing: the end of a server tick: who sees what, then each client gets the moves of the
    // entities its player sees and its player's own state.
    public void sendChanges() {
        updateTracking();
        for (ServerPlayer p : level.m_6907_()) {
            ClientPacketListener client = p.f_8906_.client();
            if (client == null) {
                continue;
            }
            seenBy.forEach((entity, players) -> {
                if (players.contains(p)) {
                    client.moveEntity(entity);
                }
            });
            client.syncPlayer(p);
        }
    }
}
