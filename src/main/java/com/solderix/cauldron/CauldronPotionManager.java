/*
 * Stores one Potion per cauldron position in a static concurrent map, with Potions.f_43598_ as the
 * default for unset positions. setPotion removes the entry for null or that default, so the map
 * only holds other potions.
 */
package com.solderix.cauldron;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;

public class CauldronPotionManager {
    private static final Map<BlockPos, Potion> CAULDRON_POTIONS = new ConcurrentHashMap<>();

    public static Potion getPotion(BlockPos pos) {
        return CAULDRON_POTIONS.getOrDefault(pos, Potions.f_43598_);
    }

    public static void setPotion(BlockPos pos, Potion potion) {
        if (potion == null || potion == Potions.f_43598_) CAULDRON_POTIONS.remove(pos);
        else CAULDRON_POTIONS.put(pos.m_7949_(), potion);
    }

    public static void clear(BlockPos pos) {
        CAULDRON_POTIONS.remove(pos);
    }
}
