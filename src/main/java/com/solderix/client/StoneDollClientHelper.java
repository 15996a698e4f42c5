/*
 * Returns false unless there is a local player that passes m_6084_ and fails m_5833_, then defers
 * to the doll's isObservedBy.
 */
package com.solderix.client;

import com.solderix.entity.custom.StoneDollEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class StoneDollClientHelper {
    public static boolean isObservedByLocalPlayer(StoneDollEntity doll) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || !player.m_6084_() || player.m_5833_()) return false;
        return doll.isObservedBy(player);
    }
}
