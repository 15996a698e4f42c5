/*
 * Keeps a client-side table of forge sessions keyed by block position, filled through setSession
 * and read by getSessions or getNearestSession. Each session is an immutable ClientSession, so an
 * update replaces the whole entry, and a null or empty item removes it. The map is a
 * ConcurrentHashMap, so it may be read and written from different threads.
 */
package com.solderix.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ClientAnvilForgeManager {

    /**
     * Fields are final; the constructor replaces a non-positive totalStrikes with 5 and null names
     * with empty strings, so readers never see null strings.
     */
    public static class ClientSession {
        public final BlockPos pos;
        public final ItemStack item;
        public final boolean isArmor;
        public final boolean needsLava;
        public final int strikeProgress;
        public final int totalStrikes;
        public final boolean hasMaterial;
        public final String infusionName;
        public final String effectName;
        public final int missCount;

        public ClientSession(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava, int strikeProgress, int totalStrikes, boolean hasMaterial, String infusionName, String effectName, int missCount) {
            this.pos = pos;
            this.item = item != null ? item.m_41777_() : ItemStack.f_41583_;
            this.isArmor = isArmor;
            this.needsLava = needsLava;
            this.strikeProgress = strikeProgress;
            this.totalStrikes = totalStrikes > 0 ? totalStrikes : 5;
            this.hasMaterial = hasMaterial;
            this.infusionName = infusionName != null ? infusionName : "";
            this.effectName = effectName != null ? effectName : "";
            this.missCount = missCount;
        }

        /**
         * Defaults missCount to 0.
         */
        public ClientSession(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava, int strikeProgress, int totalStrikes, boolean hasMaterial, String infusionName, String effectName) {
            this(pos, item, isArmor, needsLava, strikeProgress, totalStrikes, hasMaterial, infusionName, effectName, 0);
        }
    }

    private static final Map<BlockPos, ClientSession> SESSIONS = new ConcurrentHashMap<>();

    public static void setSession(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava, int strikeProgress, int totalStrikes, boolean hasMaterial, String infusionName, String effectName, int missCount) {
        if (item == null || item.m_41619_()) {
            SESSIONS.remove(pos);
        } else {
            SESSIONS.put(pos, new ClientSession(pos, item, isArmor, needsLava, strikeProgress, totalStrikes, hasMaterial, infusionName, effectName, missCount));
        }
    }

    public static void setSession(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava, int strikeProgress, int totalStrikes, boolean hasMaterial, String infusionName, String effectName) {
        setSession(pos, item, isArmor, needsLava, strikeProgress, totalStrikes, hasMaterial, infusionName, effectName, 0);
    }

    /**
     * Starts a fresh session: no progress, 5 strikes, no material and empty names.
     */
    public static void setSession(BlockPos pos, ItemStack item, boolean isArmor, boolean needsLava) {
        setSession(pos, item, isArmor, needsLava, 0, 5, false, "", "");
    }

    /**
     * Returns the live map, not a copy, so callers see later updates and can change it.
     */
    public static Map<BlockPos, ClientSession> getSessions() {
        return SESSIONS;
    }

    /**
     * Compares squared distances to avoid square roots: with maxDist 8 the limit is 64, and a
     * session 5 blocks away (25) beats one 7 away (49). Because the test is <=, a tie goes to the
     * later session in map order. A null player, no sessions, or none in range gives null; a
     * negative maxDist acts as its absolute value after squaring.
     */
    public static ClientSession getNearestSession(Player player, double maxDist) {
        if (player == null || SESSIONS.isEmpty()) return null;
        ClientSession closest = null;
        double maxDistSq = maxDist * maxDist;
        double closestDistSq = maxDistSq;
        for (ClientSession session : SESSIONS.values()) {
            double distSq = session.pos.m_203193_(player.m_20182_());
            if (distSq <= closestDistSq) {
                closestDistSq = distSq;
                closest = session;
            }
        }
        return closest;
    }

    public static void clear() {
        SESSIONS.clear();
    }
}
