// Stand-in for Minecraft 1.20.1's HopperMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A hopper's menu: its five slots, then the player's slots. */
public class HopperMenu extends ContainerBlockMenu {
    public HopperMenu(int containerId, Inventory inventory, Container container) {
        super(containerId, inventory, container, 5);
    }
}
