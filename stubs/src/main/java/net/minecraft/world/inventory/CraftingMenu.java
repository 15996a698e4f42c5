// Stand-in for Minecraft 1.20.1's CraftingMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The crafting table's menu: nine grid slots and the result slot, then the player's slots. */
public class CraftingMenu extends WorkstationMenu {
    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 10);
    }
}
