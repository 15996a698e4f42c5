// Stand-in for Minecraft 1.20.1's DispenserMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A dispenser's or dropper's menu: its nine slots, then the player's slots. */
public class DispenserMenu extends ContainerBlockMenu {
    public DispenserMenu(int containerId, Inventory inventory, Container container) {
        super(containerId, inventory, container, 9);
    }
}
