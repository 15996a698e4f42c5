// Stand-in plumbing (not a Minecraft type): what the menus of blocks that hold items share here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The block's container slots, then the player's slots. */
abstract class ContainerBlockMenu extends AbstractContainerMenu {
    private final Container container;
    private final int slotCount;

    ContainerBlockMenu(int containerId, Inventory inventory, Container container, int slotCount) {
        super(null, containerId);
        this.container = container;
        this.slotCount = slotCount;
        for (int i = 0; i < slotCount; i++) {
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
        return quickMoveBetween(index, slotCount);
    }
}
