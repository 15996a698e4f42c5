// Stand-in for Minecraft 1.20.1's SmithingMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The smithing table's menu: template, base, addition and result slots, then the player's slots. */
public class SmithingMenu extends WorkstationMenu {
    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 4);
    }
}
