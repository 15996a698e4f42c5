/*
 * Sends one player's mist-step timers from the server and applies them on the client. The four
 * ints are written and read in the same fixed order. On the client main thread, handle stores the
 * timers in the player's persistent data and switches block passing and flight on or off based
 * only on mistTicks.
 */
package com.solderix.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class SyncMistStepS2CPacket {
    private final int entityId;
    private final int mistTicks;
    private final int maxTicks;
    private final int cooldown;

    public SyncMistStepS2CPacket(int entityId, int mistTicks, int maxTicks, int cooldown) {
        this.entityId = entityId;
        this.mistTicks = mistTicks;
        this.maxTicks = maxTicks;
        this.cooldown = cooldown;
    }

    public SyncMistStepS2CPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.mistTicks = buf.readInt();
        this.maxTicks = buf.readInt();
        this.cooldown = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.writeInt(this.mistTicks);
        buf.writeInt(this.maxTicks);
        buf.writeInt(this.cooldown);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ != null) {
                Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(this.entityId);
                // Only Player entities are updated; an unknown ID or a non-player entity leaves
                // everything unchanged.
                if (entity instanceof Player player) {
                    // maxTicks and cooldown are only stored here; nothing in this handler reads
                    // them back.
                    player.getPersistentData().m_128405_("MistStepTicks", this.mistTicks);
                    player.getPersistentData().m_128405_("MistStepMaxTicks", this.maxTicks);
                    player.getPersistentData().m_128405_("MistStepCooldown", this.cooldown);
                    
                    // While mist step is active the player passes through blocks and can fly
                    if (this.mistTicks > 0) {
                        player.f_19794_ = true;
                        player.m_150110_().f_35936_ = true;
                        player.m_150110_().f_35935_ = true;
                    } else {
                        // Zero or negative mistTicks always clears block passing, but the flight
                        // flags are only cleared when both m_7500_ and m_5833_ return false.
                        player.f_19794_ = false;
                        // Only disable flight if not in creative/spectator
                        if (!player.m_7500_() && !player.m_5833_()) {
                            player.m_150110_().f_35935_ = false;
                            player.m_150110_().f_35936_ = false;
                        }
                    }
                }
            }
        });
        return true;
    }
}
