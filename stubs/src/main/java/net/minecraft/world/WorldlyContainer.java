// Stand-in for Minecraft 1.20.1's WorldlyContainer: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/** A container whose slots depend on the side it is reached from. */
public interface WorldlyContainer extends Container {
    int[] m_7071_(Direction side);

    boolean m_7157_(int slot, ItemStack stack, Direction side);
}
