// Stand-in for Minecraft 1.20.1's ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// A player on the server: what it is told is kept in order (sentMessages), packets sent to its
// client are kept by its connection f_8906_.
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private final List<Component> sentMessages = new ArrayList<>();
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0.0f, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    // Host plumbing: everything this player was told (system messages, action bar and chat
    // messages, command feedback), in order.
    public List<Component> sentMessages() {
        return Collections.unmodifiableList(sentMessages);
    }

    // sendSystemMessage
    @Override
    public void m_213846_(Component message) {
        sentMessages.add(message);
    }

    // displayClientMessage (action bar or chat)
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        sentMessages.add(message);
    }

    // sendSystemMessage(message, overlay): the action bar when overlay is set.
    public void m_240418_(Component message, boolean overlay) {
        sentMessages.add(message);
    }

    // serverLevel
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public MinecraftServer server() {
        return server;
    }

    // isSpectator
    @Override
    public boolean m_5833_() {
        return f_8941_ != null && f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    // setGameMode: answers false when the player was already in that mode.
    public boolean m_143403_(GameType type) {
        if (f_8941_.m_9290_() == type) {
            return false;
        }
        f_8941_.set(type);
        Abilities a = m_150110_();
        boolean creative = type == GameType.CREATIVE;
        boolean spectator = type == GameType.SPECTATOR;
        a.invulnerable = creative || spectator;
        a.f_35936_ = creative || spectator;
        a.f_35937_ = creative;
        a.f_35935_ = spectator || (creative && a.f_35935_);
        return true;
    }

    // getRespawnPosition: null until a respawn point is set.
    @Nullable
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    // getRespawnDimension
    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    // Host plumbing: sets the respawn point (a bed or anchor would).
    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos) {
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }

    // teleportTo(level, x, y, z, yRot, xRot): into another level when it differs; the player arrives still.
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        m_20334_(0.0, 0.0, 0.0);
        if (level != from) {
            from.removeEntity(this);
            setLevel(level);
            m_7678_(x, y, z, yRot, xRot);
            level.m_7967_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }

    // teleportTo(level, x, y, z, relative flags, yRot, xRot); the mod passes no relative flags.
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        m_8999_(level, x, y, z, yRot, xRot);
        return true;
    }
}
