// Stand-in for Minecraft 1.20.1's BlastFurnaceMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A blast furnace's menu: input, fuel and result slots with its progress numbers, then the player's slots. */
public class BlastFurnaceMenu extends ContainerBlockMenu {
    public BlastFurnaceMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(containerId, inventory, container, 3);
    }
}
