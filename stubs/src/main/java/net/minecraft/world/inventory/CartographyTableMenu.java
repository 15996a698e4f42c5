// Stand-in for Minecraft 1.20.1's CartographyTableMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The cartography table's menu: map, paper and result slots, then the player's slots. */
public class CartographyTableMenu extends WorkstationMenu {
    public CartographyTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 3);
    }
}
