/*
 * Carries an architect command from client to server: the first constructor builds it, toBytes
 * writes the action, target position, blueprint index, rotation, scale and two quarry corners, and
 * the buffer constructor reads them back in that same order. On the server, handle queues the
 * work, then either toggles the sender's mode or, when the Reality Architect is active for that
 * player, starts a build with every field passed through.
 */
package com.solderix.network.packet;

import com.solderix.architect.ArchitectManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ArchitectActionC2SPacket {
    /**
     * Only these two action codes do anything in handle; any other int is read and then ignored.
     */
    public static final int ACTION_START_BUILD = 1;
    public static final int ACTION_TOGGLE_MODE = 2;

    private final int action;
    private final BlockPos targetPos;
    private final int blueprintIdx;
    private final int rotation;
    private final int scale;
    private final BlockPos quarryA;
    private final BlockPos quarryB;

    public ArchitectActionC2SPacket(int action, BlockPos targetPos, int blueprintIdx, int rotation, int scale,
            BlockPos quarryA, BlockPos quarryB) {
        this.action = action;
        this.targetPos = targetPos;
        this.blueprintIdx = blueprintIdx;
        this.rotation = rotation;
        this.scale = scale;
        this.quarryA = quarryA;
        this.quarryB = quarryB;
    }

    /**
     * Fields must be read in exactly the order toBytes writes them; swapping two int reads would
     * silently mix up blueprint, rotation and scale.
     */
    public ArchitectActionC2SPacket(FriendlyByteBuf buf) {
        this.action = buf.readInt();
        this.targetPos = buf.m_130135_();
        this.blueprintIdx = buf.readInt();
        this.rotation = buf.readInt();
        this.scale = buf.readInt();
        this.quarryA = buf.m_130135_();
        this.quarryB = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(action);
        buf.m_130064_(targetPos);
        buf.writeInt(blueprintIdx);
        buf.writeInt(rotation);
        buf.writeInt(scale);
        buf.m_130064_(quarryA);
        buf.m_130064_(quarryB);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is queued so the manager calls run on the server thread, and handle returns
        // true whatever the queued work later does.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Toggling is allowed whether or not the architect is active; only starting a
                // build is gated.
                if (this.action == ACTION_TOGGLE_MODE) {
                    ArchitectManager.toggleServerMode(player);
                } else if (this.action == ACTION_START_BUILD) {
                    if (ArchitectManager.isRealityArchitectActive(player)) {
                        ArchitectManager.startServerBuild(player, targetPos, blueprintIdx,
                                rotation, scale, quarryA, quarryB);
                    }
                }
            }
        });
        return true;
    }
}
