// Stand-in for Minecraft 1.20.1's ShulkerBoxMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A shulker box's menu: its 27 slots, then the player's slots. */
public class ShulkerBoxMenu extends ContainerBlockMenu {
    public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
        super(containerId, inventory, container, 27);
    }
}
