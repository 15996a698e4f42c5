// Stand-in for Minecraft 1.20.1's ChestMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest's menu: rows of nine slots of the container, then the player's slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(null, containerId);
        this.container = container;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) {
            m_38897_(new Slot(container, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        addPlayerInventory(inventory, 8, 31 + rows * 18);
    }

    /** Three rows. */
    public static ChestMenu m_39237_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, inventory, container, 3);
    }

    /** Six rows (a double chest). */
    public static ChestMenu m_39246_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, inventory, container, 6);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMoveBetween(index, rows * 9);
    }
}
