/*
 * Sends a list of soul anchors to the client and opens SoulTransferScreen with them. The list
 * travels as one compound tag holding an "Anchors" list; each entry is produced by
 * AnchorEntry.save and rebuilt with AnchorEntry.load.
 */
package com.solderix.network.packet;

import com.solderix.client.gui.SoulTransferScreen;
import com.solderix.world.SoulAnchorSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSoulAnchorsS2CPacket {
    private final List<SoulAnchorSavedData.AnchorEntry> anchors;

    public SyncSoulAnchorsS2CPacket(List<SoulAnchorSavedData.AnchorEntry> anchors) {
        // A null list becomes an empty one, so toBytes can always iterate.
        this.anchors = anchors != null ? anchors : new ArrayList<>();
    }

    public SyncSoulAnchorsS2CPacket(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        this.anchors = new ArrayList<>();
        // A null tag from the buffer yields an empty list instead of failing.
        if (tag != null) {
            // Type 10 is the NBT compound type, so only compound entries are returned; a missing
            // key gives an empty list and no anchors.
            ListTag list = tag.m_128437_("Anchors", 10);
            for (int i = 0; i < list.size(); i++) {
                anchors.add(SoulAnchorSavedData.AnchorEntry.load(list.m_128728_(i)));
            }
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (SoulAnchorSavedData.AnchorEntry anchor : anchors) {
            list.add(anchor.save());
        }
        tag.m_128365_("Anchors", list);
        buf.m_130079_(tag);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Every received packet opens a new screen, and DistExecutor limits this to the client
            // distribution, where the screen class exists.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, 
                () -> () -> Minecraft.m_91087_().m_91152_(new SoulTransferScreen(anchors)));
        });
        return true;
    }
}
