// Stand-in for Minecraft 1.20.1's SmokerMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A smoker's menu: input, fuel and result slots with its progress numbers, then the player's slots. */
public class SmokerMenu extends ContainerBlockMenu {
    public SmokerMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(containerId, inventory, container, 3);
    }
}
