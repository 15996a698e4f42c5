// Stand-in for Minecraft 1.20.1's StonecutterMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The stonecutter's menu: input and result slots, then the player's slots. */
public class StonecutterMenu extends WorkstationMenu {
    public StonecutterMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 2);
    }
}
