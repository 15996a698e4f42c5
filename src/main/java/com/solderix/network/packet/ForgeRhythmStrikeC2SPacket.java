/*
 * Carries one anvil-forge rhythm strike from client to server as a block position, an integer hit
 * quality and a float slider position. handle defers the work onto the network context's queue and
 * passes the three values to AnvilForgeManager.handleRhythmStrike only when the context reports a
 * sending player.
 */
package com.solderix.network.packet;

import com.solderix.forge.AnvilForgeManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ForgeRhythmStrikeC2SPacket {

    private final BlockPos pos;
    private final int hitQuality;
    private final float sliderPos;

    public ForgeRhythmStrikeC2SPacket(BlockPos pos, int hitQuality, float sliderPos) {
        this.pos = pos;
        this.hitQuality = hitQuality;
        this.sliderPos = sliderPos;
    }

    /**
     * Reads position, int, then float, in the same order toBytes writes them; a change on one side
     * must be mirrored on the other or every later field decodes shifted.
     */
    public ForgeRhythmStrikeC2SPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.hitQuality = buf.readInt();
        this.sliderPos = buf.readFloat();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeInt(hitQuality);
        buf.writeFloat(sliderPos);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                AnvilForgeManager.handleRhythmStrike(player, pos, hitQuality, sliderPos);
            }
        });
        return true;
    }
}
