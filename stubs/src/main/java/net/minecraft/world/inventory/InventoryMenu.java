// Stand-in for Minecraft 1.20.1's InventoryMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own inventory menu: 0 the crafting result, 1 to 4 the 2x2 grid, 5 to 8 the armor (head
 * first), 9 to 35 the main inventory, 36 to 44 the hotbar, 45 the offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;
    private final ResultContainer result = new ResultContainer();
    private final SimpleContainer craftSlots = new SimpleContainer(4);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        m_38897_(new Slot(result, 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(craftSlots, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addPlayerInventory(inventory, 8, 84);
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMoveBetween(index, 9);
    }

    /** Closing gives what is left in the 2x2 grid back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, craftSlots);
    }
}
