// Stand-in for Minecraft 1.20.1's ClientboundSetEquipmentPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

// An entity's equipment sent to the client; the client's copies already follow the server's entities'
// equipment (ClientPacketListener.moveEntity), so nothing is kept.
public class ClientboundSetEquipmentPacket implements Packet<ClientGamePacketListener> {
    public ClientboundSetEquipmentPacket(int entityId, List<Pair<EquipmentSlot, ItemStack>> slots) {
    }
}
