// Stand-in for Forge 47's PacketDistributor: only the targets this mod names.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;

/** Who a server-to-client packet goes to. */
public final class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    /** Every player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL");
    /** Every player that sees the entity, not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY");
    /** Every player that sees the entity, and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("TRACKING_ENTITY_AND_SELF");
    /** Every player that has the chunk loaded. */
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>("TRACKING_CHUNK");

    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    @Override
    public String toString() {
        return name;
    }

    /** A distributor with its argument. */
    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object argument;

        PacketTarget(PacketDistributor<?> distributor, Object argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }

        /** Plumbing: the player, entity or chunk the target was made with (null for ALL). */
        public Object getArgument() {
            return argument;
        }

        @Override
        public String toString() {
            return distributor + "(" + argument + ")";
        }
    }
}
