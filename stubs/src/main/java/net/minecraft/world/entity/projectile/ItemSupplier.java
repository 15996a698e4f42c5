// Stand-in for Minecraft 1.20.1's ItemSupplier: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity drawn as an item: getItem. */
public interface ItemSupplier {
    ItemStack m_7846_();
}
