/*
 * Runs the server side of finishing a paint stroke on a mask table: the client sends the table
 * position, a paint colour id and a hand, and handle turns the displayed blank mask into a
 * coloured one. A blank mask becomes the basic mask for that colour. On an enhanced blank mask,
 * the first stroke records the colour as its first layer, and a second stroke looks up a legendary
 * mask from the stored first colour plus this one. Every path that changes the table consumes one
 * paint from the matched hand unless the f_35937_ flag of player.m_150110_() is set, then calls
 * one of the two effect helpers.
 */
package com.solderix.network.packet;

import com.solderix.block.custom.MaskTableBlock;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.item.ModItems;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class CompleteMaskPaintingC2SPacket {
    private final BlockPos tablePos;
    private final String paintColor;
    private final InteractionHand hand;

    public CompleteMaskPaintingC2SPacket(BlockPos tablePos, String paintColor, InteractionHand hand) {
        this.tablePos = tablePos;
        // Null colour and hand are replaced with defaults so toBytes always has a value to write
        // for both.
        this.paintColor = paintColor != null ? paintColor : "";
        this.hand = hand != null ? hand : InteractionHand.MAIN_HAND;
    }

    /**
     * Reads position, string, then enum, in the same order toBytes writes them.
     */
    public CompleteMaskPaintingC2SPacket(FriendlyByteBuf buf) {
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
            // Three gates come before any change: there must be a sender, level.m_46749_ must hold
            // for tablePos, and m_20275_ to the block centre must be no more than 64.0; for a
            // table at (10, 64, -3) the centre used is (10.5, 64.5, -2.5).
            if (!level.m_46749_(tablePos)) return;
            if (player.m_20275_(tablePos.m_123341_() + 0.5, tablePos.m_123342_() + 0.5, tablePos.m_123343_() + 0.5) > 64.0) return;

            // Validate the item in hand is the correct paint
            ItemStack held = player.m_21120_(hand);
            // The paint is matched by colour rather than taken on trust from the named hand: that
            // hand is tried first, then the main hand, then the off hand, and colour ids are
            // compared ignoring case. held ends up as the stack that is later shrunk, so the paint
            // comes from whichever hand matched.
            if (!(held.m_41720_() instanceof EnchantedPaintItem pi) || !pi.getColorId().equalsIgnoreCase(paintColor)) {
                // Fall back to whichever hand holds the matching paint
                ItemStack mainHeld = player.m_21120_(InteractionHand.MAIN_HAND);
                if (mainHeld.m_41720_() instanceof EnchantedPaintItem piMain && piMain.getColorId().equalsIgnoreCase(paintColor)) {
                    held = player.m_21120_(InteractionHand.MAIN_HAND);
                } else {
                    ItemStack offHeld = player.m_21120_(InteractionHand.OFF_HAND);
                    if (offHeld.m_41720_() instanceof EnchantedPaintItem piOff && piOff.getColorId().equalsIgnoreCase(paintColor)) {
                        held = player.m_21120_(InteractionHand.OFF_HAND);
                    } else {
                        return; // No matching paint in either hand, reject
                    }
                }
            }

            BlockEntity be = level.m_7702_(tablePos);
            if (!(be instanceof MaskTableBlockEntity tableBe)) return;

            ItemStack displayed = tableBe.getDisplayedItem();
            // An empty table does nothing and consumes no paint.
            if (displayed.m_41619_()) return;

            if (displayed.m_150930_(ModItems.BLANK_MASK.get())) {
                // Layer 1: Server validates the paint color exists
                Item resultMask = MaskTableBlock.getBasicMaskForColor(paintColor);
                // When the colour has no basic mask, nothing happens at all: no paint is used and
                // no message is sent.
                if (resultMask != null) {
                    if (!player.m_150110_().f_35937_) {
                        held.m_41774_(1);
                    }

                    tableBe.setDisplayedItem(new ItemStack(resultMask));
                    playSuccessEffects(level, tablePos, player, resultMask.m_41466_().getString());
                }
            } else if (displayed.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
                // Layer 2: Server validates the color combination
                String firstColor = tableBe.getAppliedFirstColor();
                // A non-empty stored first colour means this stroke is the second layer.
                if (firstColor != null && !firstColor.isEmpty()) {
                    Item legendary = MaskTableBlock.getLegendaryMaskForCombination(firstColor, paintColor);
                    if (legendary != null) {
                        if (!player.m_150110_().f_35937_) {
                            held.m_41774_(1);
                        }

                        tableBe.setDisplayedItem(new ItemStack(legendary));
                        playSuccessEffects(level, tablePos, player, legendary.m_41466_().getString());
                    } else {
                        // An invalid pairing keeps both the stored first colour and the paint, so
                        // the player can try another colour on the same mask.
                        player.m_5661_(
                                Component.m_237115_("message.solderix.paint_invalid_combo"), true);
                        // Server-side rejection sound
                        level.m_5594_(null, tablePos, SoundEvents.f_12346_,
                                SoundSource.BLOCKS, 1.0F, 0.8F);
                    }
                } else {
                    // First layer paint applied to enhanced blank mask
                    if (!player.m_150110_().f_35937_) {
                        held.m_41774_(1);
                    }

                    // Only the colour is stored here; the displayed item stays the enhanced blank
                    // mask until the second layer succeeds.
                    tableBe.setAppliedFirstColor(paintColor);
                    playFirstLayerEffects(level, tablePos, player, paintColor);
                }
            }
        });
        // The packet is marked handled right away; the queued lambda runs later, so no outcome is
        // reported back through this call.
        ctx.setPacketHandled(true);
    }

    /**
     * Plays three sounds, then spawns 20 rounds of two particles each around the table top, and
     * ends with a translated message to the painter.
     */
    private static void playFirstLayerEffects(ServerLevel level, BlockPos pos, ServerPlayer player, String colorName) {
        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2F, 1.2F);
        level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.5F, 1.3F);
        level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1.0F, 0.9F);

        for (int i = 0; i < 20; i++) {
            // Spawn points fall in a 0.4-wide box: for a table at x=10 the x range is 10.3 to
            // 10.7, and y runs from 0.8 to 1.3 above the block's base.
            double px = pos.m_123341_() + 0.3 + level.f_46441_.m_188500_() * 0.4;
            double py = pos.m_123342_() + 0.8 + level.f_46441_.m_188500_() * 0.5;
            double pz = pos.m_123343_() + 0.3 + level.f_46441_.m_188500_() * 0.4;

            level.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1,
                    0, 0.1, 0, 0.1);
            level.m_8767_(ParticleTypes.f_123797_, px, py, pz, 1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2, 0.1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2, 0.1);
        }

        player.m_5661_(
                Component.m_237115_("message.solderix.paint_layer_1_done"), true);
    }

    /**
     * Follows the same layout as the first-layer effects but with 35 rounds of three particles,
     * 105 in all, and y reaching 1.4 above the base; maskName is passed as the argument of the
     * translated message.
     */
    private static void playSuccessEffects(ServerLevel level, BlockPos pos, ServerPlayer player, String maskName) {
        level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.BLOCKS, 1.0F, 1.2F);
        level.m_5594_(null, pos, SoundEvents.f_12513_, SoundSource.BLOCKS, 0.8F, 1.4F);
        level.m_5594_(null, pos, SoundEvents.f_144054_, SoundSource.BLOCKS, 1.5F, 0.8F);

        for (int i = 0; i < 35; i++) {
            double px = pos.m_123341_() + 0.3 + level.f_46441_.m_188500_() * 0.4;
            double py = pos.m_123342_() + 0.8 + level.f_46441_.m_188500_() * 0.6;
            double pz = pos.m_123343_() + 0.3 + level.f_46441_.m_188500_() * 0.4;

            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2, 0.15,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2, 0.05);
            level.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.02);
            level.m_8767_(ParticleTypes.f_123815_, px, py, pz, 1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.1, 0.1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.1, 0.05);
        }

        player.m_5661_(
                Component.m_237110_("message.solderix.paint_created", maskName), true);
    }
}
