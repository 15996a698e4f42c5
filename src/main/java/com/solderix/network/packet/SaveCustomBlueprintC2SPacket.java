/*
 * Scans a player-chosen box of blocks on the server and stores it as a structure in an empty
 * CustomBlueprintItem the sender holds. The packet carries two corner positions and a name. handle
 * checks the architect level, picks the item, normalizes the box, limits its size, its distance
 * from the player and its block count, then records each block whose state is not skipped as an
 * offset from the box's bottom center. Any failed check ends the handler, some with a status
 * message and some silently, and the item is written only after every check has passed.
 */
package com.solderix.network.packet;

import com.solderix.architect.ArchitectBlueprint;
import com.solderix.architect.ArchitectManager;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.item.custom.CustomBlueprintItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: der Server scannt posA..posB, baut das Template und
 * speichert es direkt im Item-NBT des Custom-Blueprint-Items.
 */
public class SaveCustomBlueprintC2SPacket {

    private final BlockPos posA;
    private final BlockPos posB;
    private final String name;

    public SaveCustomBlueprintC2SPacket(BlockPos posA, BlockPos posB, String name) {
        this.posA = posA;
        this.posB = posB;
        // A null name becomes an empty string, so toBytes never has to write null.
        this.name = name != null ? name : "";
    }

    public SaveCustomBlueprintC2SPacket(FriendlyByteBuf buf) {
        this.posA = buf.m_130135_();
        this.posB = buf.m_130135_();
        // Read order must match toBytes: corner A, corner B, then the name.
        this.name = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(posA);
        buf.m_130064_(posB);
        buf.m_130070_(name);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!ArchitectManager.hasRealityArchitectLevel2(player)) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.blueprint_need_architect_2"), true);
                return;
            }

            // Leeres Custom-Blueprint-Item in Haupt- oder Nebenhand waehlen.
            ItemStack held = player.m_21205_();
            // Only an item without a stored structure qualifies, the reverse of the insert check
            // in RadialBlueprintActionC2SPacket, so a save never overwrites an existing blueprint;
            // if neither stack qualifies, nothing happens.
            if (!(held.m_41720_() instanceof CustomBlueprintItem) ||
                    CustomBlueprintItem.hasStructure(held)) {
                held = player.m_21206_();
            }
            if (!(held.m_41720_() instanceof CustomBlueprintItem) ||
                    CustomBlueprintItem.hasStructure(held)) {
                return;
            }

            // AABB normalisieren und zentrieren.
            int minX = Math.min(posA.m_123341_(), posB.m_123341_());
            int maxX = Math.max(posA.m_123341_(), posB.m_123341_());
            int minY = Math.min(posA.m_123342_(), posB.m_123342_());
            int maxY = Math.max(posA.m_123342_(), posB.m_123342_());
            int minZ = Math.min(posA.m_123343_(), posB.m_123343_());
            int maxZ = Math.max(posA.m_123343_(), posB.m_123343_());

            // Sizes are inclusive counts: corners at x=10 and x=41 give width 32, the largest
            // accepted, while x=10 to x=42 gives 33 and is rejected.
            int width = maxX - minX + 1;
            int height = maxY - minY + 1;
            int length = maxZ - minZ + 1;

            if (width > 32 || height > 32 || length > 32) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.blueprint_too_large"), true);
                return;
            }

            // Integer division rounds toward zero, so for an even width the center is a middle
            // column: minX 0 and maxX 3 give centerX 1, and minX -4 and maxX -1 give -5/2 = -2.
            int centerX = (minX + maxX) / 2;
            int centerZ = (minZ + maxZ) / 2;
            // The area must lie near the player: its center at most 64 blocks away.
            if (player.m_20275_(centerX + 0.5, (minY + maxY) / 2.0 + 0.5, centerZ + 0.5) > 64.0 * 64.0) return;

            List<ArchitectBlueprint.BlueprintEntry> entries = new ArrayList<>();
            ServerLevel level = player.m_284548_();
            // Nur bereits geladene Chunks scannen.
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Only the bottom layer minY is tested in each column, and one failing column
                    // ends the whole handler without any message.
                    if (!level.m_46805_(new BlockPos(x, minY, z))) {
                        return;
                    }
                }
            }
            // Every position in the box is visited, with y outermost; states for which m_60795_ is
            // true are skipped and get no entry.
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        BlockPos p = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(p);
                        if (state.m_60795_()) continue;
                        BlockEntity blockEntity = level.m_7702_(p);
                        // For an AlchemicalBlockEntity the recorded state is the one from
                        // getVisualState rather than the state the level returns at that position.
                        if (blockEntity instanceof AlchemicalBlockEntity abe) {
                            state = abe.getVisualState();
                        }
                        // Offsets are relative to the horizontal center and the bottom layer: dy
                        // runs from 0 to height-1, while dx and dz can be negative, e.g. x=0 with
                        // centerX 1 gives dx -1.
                        int dx = x - centerX;
                        int dy = y - minY;
                        int dz = z - centerZ;
                        entries.add(new ArchitectBlueprint.BlueprintEntry(dx, dy, dz, state));
                    }
                }
            }

            if (entries.isEmpty()) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.blueprint_empty_area"), true);
                return;
            }

            // A full 32 by 32 by 32 box could hold 32768 entries, so this second limit caps the
            // stored count at 2048 after the scan; 2049 entries are rejected, with both numbers
            // passed to the message.
            if (entries.size() > 2048) {
                player.m_5661_(
                        Component.m_237110_("message.solderix.blueprint_too_many_blocks",
                                new Object[]{entries.size(), 2048}), true);
                return;
            }

            // Struktur ins Item schreiben.
            CustomBlueprintItem.saveStructureToStack(held, name, entries, width, height, length);

            // The sound and the success message come only after the structure is written; the
            // success message passes false as its second argument, where every error message here
            // passes true.
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.5f);
            player.m_5661_(
                    Component.m_237110_("message.solderix.blueprint_saved_success",
                            new Object[]{name, entries.size()}), false);
        });
        return true;
    }
}
