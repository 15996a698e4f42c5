// Stand-in for Minecraft 1.20.1's FurnaceMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A furnace's menu: input, fuel and result slots with the furnace's progress numbers, then the player's slots. */
public class FurnaceMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    public FurnaceMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(null, containerId);
        this.container = container;
        this.data = data;
        for (int i = 0; i < 3; i++) {
            m_38897_(new Slot(container, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        addPlayerInventory(inventory, 8, 84);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMoveBetween(index, 3);
    }
}
