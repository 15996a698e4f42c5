// Stand-in for Minecraft 1.20.1's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

// The server's level of one dimension.
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkCache;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkCache = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** The server's recipes. */
    @Override
    public RecipeManager m_7465_() {
        return server.recipes();
    }

    public ServerChunkCache m_7726_() {
        return chunkCache;
    }

    // addFreshEntity: the players in range see it at once.
    @Override
    public boolean m_7967_(Entity entity) {
        boolean added = super.m_7967_(entity);
        if (added) {
            chunkCache.updateTracking();
        }
        return added;
    }

    // sendBlockUpdated: the clients of this level's players get the block's state, then its block
    // entity's update packet (m_58483_).
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = m_7702_(pos);
        Packet<?> packet = be == null ? null : be.m_58483_();
        for (ServerPlayer p : m_6907_()) {
            ClientPacketListener client = p.f_8906_.client();
            if (client != null) {
                client.blockChanged(pos, m_8055_(pos));
            }
            if (packet != null) {
                p.f_8906_.m_9829_(packet);
            }
        }
    }

    // players
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    // sendParticles: nothing is shown; answers how many players it would reach.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return m_6907_().size();
    }

    // getDataStorage
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    // getEntity(uuid)
    @Nullable
    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) {
            if (e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }

    // addFreshEntityWithPassengers
    public void m_47205_(Entity entity) {
        m_7967_(entity);
    }

    // getAllEntities
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities());
    }

    // getSeed
    public long m_7328_() {
        return server.seed();
    }

    // getChunk(x, z): every chunk is there at once.
    public LevelChunk m_6325_(int x, int z) {
        return new LevelChunk(this);
    }

    /** Plumbing: the chunks are saved, unloaded and loaded again; each entity but a player comes back from its saved data. */
    public void reloadChunks() {
        for (Entity e : new ArrayList<>(entities())) {
            if (e instanceof ServerPlayer) continue;
            Entity loaded = e.m_6095_().m_20615_(this);
            loaded.m_20258_(e.m_20240_(new net.minecraft.nbt.CompoundTag()));
            e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            m_7967_(loaded);
        }
    }
}
