/*
 * Carries a snapshot of one anvil-forge session from server to client: position, item stack, armor
 * and lava flags, strike progress and total, a material flag, infusion and effect names, and a
 * miss count. handle queues a call that passes all ten fields unchanged to
 * ClientAnvilForgeManager.setSession.
 */
package com.solderix.network.packet;

import com.solderix.client.ClientAnvilForgeManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SyncAnvilForgeS2CPacket {
    private final BlockPos pos;
    private final ItemStack item;
    private final boolean isArmor;
    private final boolean needsLava;
    private final int strikeProgress;
    private final int totalStrikes;
    private final boolean hasMaterial;
    private final String infusionName;
    private final String effectName;
    private final int missCount;

    public SyncAnvilForgeS2CPacket(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava,
                                    int strikeProgress, int totalStrikes,
                                    boolean hasMaterial, String infusionName, String effectName, int missCount) {
        this.pos = pos;
        // Null inputs are normalized here: a null item becomes ItemStack.f_41583_ and null names
        // become empty strings, so toBytes never writes null.
        this.item = item != null ? item.m_41777_() : ItemStack.f_41583_;
        this.isArmor = isArmor;
        this.needsLava = needsLava;
        this.strikeProgress = strikeProgress;
        this.totalStrikes = totalStrikes;
        this.hasMaterial = hasMaterial;
        this.infusionName = infusionName != null ? infusionName : "";
        this.effectName = effectName != null ? effectName : "";
        this.missCount = missCount;
    }

    public SyncAnvilForgeS2CPacket(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava,
                                    int strikeProgress, int totalStrikes,
                                    boolean hasMaterial, String infusionName, String effectName) {
        // For callers without a miss count; it delegates with missCount 0, so the wire format is
        // the same ten fields either way.
        this(pos, item, isArmor, needsLava, strikeProgress, totalStrikes, hasMaterial, infusionName, effectName, 0);
    }

    /**
     * Fields are read back in exactly the order toBytes writes them, with missCount last; a new
     * field has to be added at the same place in both methods.
     */
    public SyncAnvilForgeS2CPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.item = buf.m_130267_();
        this.isArmor = buf.readBoolean();
        this.needsLava = buf.readBoolean();
        this.strikeProgress = buf.readInt();
        this.totalStrikes = buf.readInt();
        this.hasMaterial = buf.readBoolean();
        this.infusionName = buf.m_130277_();
        this.effectName = buf.m_130277_();
        this.missCount = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130055_(item);
        buf.writeBoolean(isArmor);
        buf.writeBoolean(needsLava);
        buf.writeInt(strikeProgress);
        buf.writeInt(totalStrikes);
        buf.writeBoolean(hasMaterial);
        buf.m_130070_(infusionName);
        buf.m_130070_(effectName);
        buf.writeInt(missCount);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() ->
            ClientAnvilForgeManager.setSession(pos, item, isArmor, needsLava, strikeProgress, totalStrikes, hasMaterial, infusionName, effectName, missCount)
        );
        return true;
    }
}
