// Stand-in for Minecraft 1.20.1's FurnaceMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A furnace's menu: input, fuel and result slots with the furnace's progress numbers, then the player's slots. */
public class FurnaceMenu extends ContainerBlockMenu {
    public FurnaceMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(containerId, inventory, container, 3);
    }
}
