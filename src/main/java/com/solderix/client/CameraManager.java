/*
 * Runs a client-side observation view: startObserving spawns an invisible, gravity-free armor
 * stand at the target point, passes it to the client as the view entity and starts a tick
 * countdown, tick counts it down while the local player keeps the SOUL_TRANSFER effect, and
 * stopObserving undoes it all. The static fields are the one shared state, so only one observation
 * can run at a time. Refusing a target and stopping both send the server the same action-2
 * SoulTransferActionC2SPacket.
 */
package com.solderix.client;

import com.solderix.effect.ModMobEffects;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.SoulTransferActionC2SPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.decoration.ArmorStand;

public class CameraManager {

    private static boolean observing = false;
    private static String observedName = "";
    private static ArmorStand dummyCamera = null;
    private static int remainingTicks = 0;
    private static int totalTicks = 0;
    private static int transferLevel = 1;

    public static boolean isObserving() {
        return observing;
    }

    public static String getObservedName() {
        return observedName;
    }

    /**
     * Uses a fixed 1200-tick duration, yaw 0 and level 1.
     */
    public static void startObserving(String name, String dim, double x, double y, double z) {
        startObserving(name, dim, x, y, z, 0f, 1200, 1);
    }

    public static void startObserving(String name, String dim, double x, double y, double z, float yaw, int durationTicks, int level) {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player or level, nothing changes and no packet goes to the server.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Compares the level's dimension id as a string, so dim must use exactly this text form.
        String currentDim = mc.f_91073_.m_46472_().m_135782_().toString();
        // A target in another dimension is refused with a message, and the server is told, as a stop tells it.
        if (!currentDim.equals(dim)) {
            mc.f_91074_.m_5661_(Component.m_237115_("message.solderix.camera_same_dim_only"), true);
            SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(2, 0L, 0, "", 0, 0, 0, null));
            return;
        }

        // Replaces any running observation's dummy camera, keeping the effect and sending no server
        // packet, so only one dummy camera exists.
        if (dummyCamera != null) {
            dummyCamera.m_146870_();
            dummyCamera = null;
        }

        dummyCamera = new ArmorStand(mc.f_91073_, x, y, z);
        dummyCamera.m_6842_(true);
        dummyCamera.m_20242_(true);
        dummyCamera.m_20225_(true);
        dummyCamera.m_6034_(x, y, z);
        dummyCamera.m_146922_(yaw);
        dummyCamera.m_5616_(yaw);
        dummyCamera.m_5618_(yaw);
        dummyCamera.m_146926_(0f);
        // The same fixed id -9999 is set here and passed with the stand when it is added to the
        // client level below.
        dummyCamera.m_20234_(-9999);

        mc.f_91073_.m_104627_(-9999, dummyCamera);
        mc.m_91118_(dummyCamera);

        observing = true;
        observedName = name;
        remainingTicks = durationTicks;
        totalTicks = durationTicks;
        transferLevel = level;

        mc.f_91074_.m_5496_(SoundEvents.f_11736_, 1.0F, 1.8F);
        mc.f_91074_.m_5661_(Component.m_237110_("message.solderix.camera_enter", level, name), true);
    }

    /**
     * Called once per client tick; with durationTicks 1200, the 1200th call after start brings
     * remainingTicks to 0 and stops, and a duration of 0 or less stops on the first call.
     */
    public static void tick() {
        if (!observing) return;

        Minecraft mc = Minecraft.m_91087_();
        // Losing the effect ends the observation early, without waiting for the countdown.
        if (mc.f_91074_ != null && !mc.f_91074_.m_21023_(ModMobEffects.SOUL_TRANSFER.get())) {
            stopObserving();
            return;
        }

        remainingTicks--;
        if (remainingTicks <= 0) {
            stopObserving();
        }
    }

    public static void stopObserving() {
        Minecraft mc = Minecraft.m_91087_();
        // When not observing this does nothing, so repeated calls are harmless; totalTicks and
        // transferLevel keep their last values.
        if (observing) {
            observing = false;
            observedName = "";
            remainingTicks = 0;
            if (mc.f_91074_ != null) {
                mc.m_91118_(mc.f_91074_);
                mc.f_91074_.m_21195_(ModMobEffects.SOUL_TRANSFER.get());
                mc.f_91074_.m_5496_(SoundEvents.f_11738_, 1.0F, 1.8F);
                mc.f_91074_.m_5661_(Component.m_237115_("message.solderix.camera_exit"), true);
            }
            // If the level is gone, the dummy stays referenced and is discarded by the next
            // startObserving.
            if (dummyCamera != null && mc.f_91073_ != null) {
                dummyCamera.m_146870_();
                dummyCamera = null;
            }
            SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(2, 0L, 0, "", 0, 0, 0, null));
        }
    }

    public static void renderOverlay(GuiGraphics graphics, int screenWidth, int screenHeight) {
    }
}
