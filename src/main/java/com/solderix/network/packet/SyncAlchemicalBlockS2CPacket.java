/*
 * Tells clients about an alchemical block at a position, together with an integer original-state
 * id. handle queues a call that DistExecutor.unsafeRunWhenOn runs only on Dist.CLIENT, passing
 * both values to AlchemicalBlockManager.handleClientSync. It then marks the packet handled through
 * the context instead of returning a flag.
 */
package com.solderix.network.packet;

import com.solderix.architect.AlchemicalBlockManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncAlchemicalBlockS2CPacket {

    private final BlockPos pos;
    private final int originalStateId;

    public SyncAlchemicalBlockS2CPacket(BlockPos pos, int originalStateId) {
        this.pos = pos;
        this.originalStateId = originalStateId;
    }

    public SyncAlchemicalBlockS2CPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.originalStateId = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeInt(originalStateId);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(
                () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> AlchemicalBlockManager.handleClientSync(pos, originalStateId)));
        context.setPacketHandled(true);
    }
}
