// Stand-in for Minecraft 1.20.1's EnchantmentMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The enchanting table's menu: item and lapis slots, then the player's slots. */
public class EnchantmentMenu extends WorkstationMenu {
    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access, 2);
    }
}
