/*
 * Stores one integer color per cauldron position in a static concurrent map. The value -1 means no
 * color: getColor returns it when a position is unset, and setColor deletes the entry when given
 * it.
 */
package com.solderix.cauldron;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public class CauldronColorManager {
    private static final Map<BlockPos, Integer> CAULDRON_COLORS = new ConcurrentHashMap<>();

    public static int getColor(BlockPos pos) {
        return CAULDRON_COLORS.getOrDefault(pos, -1);
    }

    public static void setColor(BlockPos pos, int color) {
        if (color == -1) CAULDRON_COLORS.remove(pos);
        else CAULDRON_COLORS.put(pos.m_7949_(), color);
    }

    public static void clear(BlockPos pos) {
        CAULDRON_COLORS.remove(pos);
    }

    /**
     * Returns the backing map itself, so later changes made through setColor or clear show up in
     * it.
     */
    public static Map<BlockPos, Integer> getAll() {
        return CAULDRON_COLORS;
    }
}
