// Stand-in for Minecraft 1.20.1's LoomMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The loom's menu: banner, dye, pattern and result slots, then the player's slots. */
public class LoomMenu extends WorkstationMenu {
    public LoomMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 4);
    }
}
