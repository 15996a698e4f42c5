/*
 * Runs the server side of a failed paint stroke on a mask table: after checking reach and paint
 * the same way a successful stroke does, it uses up one paint, plays two sounds and 15 particles
 * at the table, and tells the player the painting failed. The table's block entity is never read,
 * so whatever the table shows stays as it was.
 */
package com.solderix.network.packet;

import com.solderix.item.custom.EnchantedPaintItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class FailMaskPaintingC2SPacket {
    private final BlockPos tablePos;
    private final String paintColor;
    private final InteractionHand hand;

    /**
     * Defaulting a null colour and hand means toBytes never has to write a null.
     */
    public FailMaskPaintingC2SPacket(BlockPos tablePos, String paintColor, InteractionHand hand) {
        this.tablePos = tablePos;
        this.paintColor = paintColor != null ? paintColor : "";
        this.hand = hand != null ? hand : InteractionHand.MAIN_HAND;
    }

    public FailMaskPaintingC2SPacket(FriendlyByteBuf buf) {
        this.tablePos = buf.m_130135_();
        this.paintColor = buf.m_130277_();
        this.hand = buf.m_130066_(InteractionHand.class);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(tablePos);
        buf.m_130070_(paintColor);
        buf.m_130068_(hand);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            // Nothing is consumed unless level.m_46749_ holds for tablePos and m_20275_ to the
            // block centre is at most 64.0; for a table at (4, 70, 8) that centre is (4.5, 70.5,
            // 8.5).
            if (!level.m_46749_(tablePos)) return;
            if (player.m_20275_(tablePos.m_123341_() + 0.5, tablePos.m_123342_() + 0.5, tablePos.m_123343_() + 0.5) > 64.0) return;

            // Validate the held item is actually a paint of the claimed color
            ItemStack held = player.m_21120_(hand);
            // Paint is matched by colour ignoring case, trying the named hand, then the main hand,
            // then the off hand; held becomes the matching stack, and with no match nothing is
            // consumed.
            if (!(held.m_41720_() instanceof EnchantedPaintItem pi) || !pi.getColorId().equalsIgnoreCase(paintColor)) {
                ItemStack mainHeld = player.m_21120_(InteractionHand.MAIN_HAND);
                if (mainHeld.m_41720_() instanceof EnchantedPaintItem piMain && piMain.getColorId().equalsIgnoreCase(paintColor)) {
                    held = player.m_21120_(InteractionHand.MAIN_HAND);
                } else {
                    ItemStack offHeld = player.m_21120_(InteractionHand.OFF_HAND);
                    if (offHeld.m_41720_() instanceof EnchantedPaintItem piOff && piOff.getColorId().equalsIgnoreCase(paintColor)) {
                        held = player.m_21120_(InteractionHand.OFF_HAND);
                    } else {
                        return;
                    }
                }
            }

            // Paint is consumed but no mask is produced
            if (!player.m_150110_().f_35937_) {
                // One paint is taken unless the f_35937_ flag of player.m_150110_() is set.
                held.m_41774_(1);
            }

            level.m_5594_(null, tablePos, SoundEvents.f_12018_, SoundSource.BLOCKS, 1.0F, 0.8F);
            level.m_5594_(null, tablePos, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.8F, 1.2F);

            for (int i = 0; i < 15; i++) {
                // Particles start in a 0.4 by 0.5 by 0.4 box above the table, for example x from
                // 10.3 to 10.7 for a table at x=10.
                double px = tablePos.m_123341_() + 0.3 + level.f_46441_.m_188500_() * 0.4;
                double py = tablePos.m_123342_() + 0.8 + level.f_46441_.m_188500_() * 0.5;
                double pz = tablePos.m_123343_() + 0.3 + level.f_46441_.m_188500_() * 0.4;
                level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1,
                        0, 0.05, 0, 0.05);
            }

            player.m_5661_(Component.m_237115_("message.solderix.paint_failed"), true);
        });
        // The packet is marked handled before the queued work runs, so it counts as handled even
        // when that work later returns early.
        ctx.setPacketHandled(true);
    }
}
