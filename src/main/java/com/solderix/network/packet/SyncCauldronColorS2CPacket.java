/*
 * Updates a cauldron's color on the client. The queued work first stores the color in
 * CauldronColorManager under the position. Then, if Minecraft.m_91087_().f_91073_ is not null, it
 * reads the position's current state and passes it as both state arguments to m_7260_ with flag 3.
 */
package com.solderix.network.packet;

import com.solderix.cauldron.CauldronColorManager;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public class SyncCauldronColorS2CPacket {

    private final BlockPos pos;
    /**
     * Raw int written with writeInt and read with readInt; no range check is made on either side.
     */
    private final int color;

    public SyncCauldronColorS2CPacket(BlockPos pos, int color) {
        this.pos = pos;
        this.color = color;
    }

    public SyncCauldronColorS2CPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.color = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeInt(color);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            CauldronColorManager.setColor(pos, color);
            // The color is stored even when no level is present; only the block call that follows
            // is skipped.
            if (Minecraft.m_91087_().f_91073_ != null) {
                BlockState state = Minecraft.m_91087_().f_91073_.m_8055_(pos);
                Minecraft.m_91087_().f_91073_.m_7260_(pos, state, state, 3);
            }
        });
        return true;
    }
}
