// Stand-in for Minecraft 1.20.1's GrindstoneMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The grindstone's menu: two input slots and the result slot, then the player's slots. */
public class GrindstoneMenu extends WorkstationMenu {
    public GrindstoneMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 3);
    }
}
