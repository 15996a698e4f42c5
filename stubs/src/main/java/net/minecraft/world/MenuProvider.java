// Stand-in for Minecraft 1.20.1's MenuProvider: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** What opens a menu: its title and the menu it makes for a player. */
public interface MenuProvider {
    Component m_5446_();

    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
