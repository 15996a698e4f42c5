// Stand-in for Minecraft 1.20.1's ClientboundSetEquipmentPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ClientboundSetEquipmentPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final List<Pair<EquipmentSlot, ItemStack>> slots;

    public ClientboundSetEquipmentPacket(int entityId, List<Pair<EquipmentSlot, ItemStack>> slots) {
        this.entityId = entityId;
        this.slots = List.copyOf(slots);
    }

    public int entityId() {
        return entityId;
    }

    public List<Pair<EquipmentSlot, ItemStack>> slots() {
        return slots;
    }
}
