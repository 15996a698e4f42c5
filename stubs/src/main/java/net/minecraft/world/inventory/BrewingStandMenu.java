// Stand-in for Minecraft 1.20.1's BrewingStandMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A brewing stand's menu: three bottles, ingredient and fuel slots with its brewing numbers, then the player's slots. */
public class BrewingStandMenu extends ContainerBlockMenu {
    public BrewingStandMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(containerId, inventory, container, 5);
    }
}
