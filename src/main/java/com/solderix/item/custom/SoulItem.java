package com.solderix.item.custom;

import net.minecraft.world.item.Item;

/**
 * A soul dropped by slain mobs; merchants, the cauldron and the mask table take it.
 */
public class SoulItem extends Item {
    public SoulItem(Properties properties) { super(properties); }
}
