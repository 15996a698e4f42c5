/*
 * Carries everything CameraManager.startObserving needs from server to client: an anchor name, a
 * dimension id string, an x/y/z position, a yaw, a duration in ticks and a transfer level. The
 * server builds it with the first constructor and writes it with toBytes. The client rebuilds it
 * with the buffer constructor, and handle passes every field unchanged to the camera manager.
 */
package com.solderix.network.packet;

import com.solderix.client.CameraManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to watch through a soul anchor (a stand or a mask table) for a while.
 */
public class StartCameraObservationS2CPacket {
    private final String anchorName;
    private final String dim;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final int durationTicks;
    private final int transferLvl;

    public StartCameraObservationS2CPacket(String anchorName, String dim, double x, double y, double z, float yaw, int durationTicks, int transferLvl) {
        this.anchorName = anchorName;
        this.dim = dim;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.durationTicks = durationTicks;
        this.transferLvl = transferLvl;
    }

    /**
     * Reads the fields in exactly the order toBytes writes them: two strings, three doubles, a
     * float, then two ints. Changing one side without the other misaligns every later field.
     */
    public StartCameraObservationS2CPacket(FriendlyByteBuf buf) {
        this.anchorName = buf.m_130277_();
        this.dim = buf.m_130277_();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.yaw = buf.readFloat();
        this.durationTicks = buf.readInt();
        this.transferLvl = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(this.anchorName);
        buf.m_130070_(this.dim);
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeFloat(this.yaw);
        buf.writeInt(this.durationTicks);
        buf.writeInt(this.transferLvl);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork defers the camera start to the client's main thread instead of running it on
        // the network thread.
        context.enqueueWork(() -> CameraManager.startObserving(anchorName, dim, x, y, z, yaw, durationTicks, transferLvl));
        return true;
    }
}
