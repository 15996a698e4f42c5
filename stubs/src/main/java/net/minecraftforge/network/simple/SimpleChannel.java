// Stand-in for Forge 47's SimpleChannel: only the members this mod calls, plus the list of packet types.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Client and server share one JVM: a packet sent is encoded into a FriendlyByteBuf, decoded from it
 * into a new message and handed to its handler on the receiving side, at once.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final boolean accepted;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    private static final class Message<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        Message(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(new Message<>(type, id, direction));
    }

    /** Builds one packet type; add() registers it. */
    public final class MessageBuilder<M> {
        private final Message<M> message;

        private MessageBuilder(Message<M> message) {
            this.message = message;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        /** The handler, run on the game thread of the receiving side. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            message.consumer = (msg, ctx) -> {
                handler.accept(msg, ctx);
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            for (Message<?> m : messages) {
                if (m.id == message.id || m.type == message.type) {
                    throw new IllegalStateException("Packet " + message.type.getName() + " / id " + message.id
                            + " registered twice on " + name);
                }
            }
            if (message.encoder == null || message.decoder == null || message.consumer == null) {
                throw new IllegalStateException("Packet " + message.type.getName() + " needs an encoder, a decoder and a handler");
            }
            messages.add(message);
        }
    }

    /** Plumbing: the registered packet classes, in registration order. */
    public List<Class<?>> packetTypes() {
        List<Class<?>> out = new ArrayList<>();
        for (Message<?> m : messages) {
            out.add(m.type);
        }
        return out;
    }

    /** Sends a packet from the client to the server; its sender is the server's first player. */
    public <M> void sendToServer(M msg) {
        deliver(msg, NetworkDirection.PLAY_TO_SERVER, clientPlayer());
    }

    /** Sends a packet from the server to the client when the target includes the client's player (one that sees the entity, or has the chunk's level). */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        ServerPlayer clientPlayer = clientPlayer();
        Message<M> message = find(msg);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        message.encoder.accept(msg, buf);
        if (ModLoader.dist() != Dist.CLIENT) {
            return;
        }
        if (!reaches(target, clientPlayer)) {
            return;
        }
        receive(message, buf, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    private static boolean reaches(PacketDistributor.PacketTarget target, ServerPlayer clientPlayer) {
        if (clientPlayer == null) {
            return true;
        }
        Object arg = target.getArgument();
        PacketDistributor<?> to = target.getDistributor();
        if (to == PacketDistributor.PLAYER) {
            return arg == clientPlayer;
        }
        if (to == PacketDistributor.TRACKING_ENTITY || to == PacketDistributor.TRACKING_ENTITY_AND_SELF) {
            Entity entity = (Entity) arg;
            return (to == PacketDistributor.TRACKING_ENTITY_AND_SELF && entity == clientPlayer)
                    || entity.m_9236_() instanceof ServerLevel level && level.m_7726_().seenBy(entity).contains(clientPlayer);
        }
        if (to == PacketDistributor.TRACKING_CHUNK) {
            return ((LevelChunk) arg).level() == clientPlayer.m_9236_();
        }
        return true;
    }

    private <M> void deliver(M msg, NetworkDirection direction, ServerPlayer sender) {
        Message<M> message = find(msg);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        message.encoder.accept(msg, buf);
        receive(message, buf, direction, sender);
    }

    private <M> void receive(Message<M> message, FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        if (!accepted || message.direction != direction) {
            return;
        }
        M decoded = message.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        message.consumer.accept(decoded, () -> context);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> find(M msg) {
        for (Message<?> m : messages) {
            if (m.type == msg.getClass()) {
                return (Message<M>) m;
            }
        }
        throw new IllegalArgumentException("Packet " + msg.getClass().getName() + " is not registered on " + name);
    }

    /** The client's player as the server knows it: the first player of the current server, or null. */
    private static ServerPlayer clientPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }
}
