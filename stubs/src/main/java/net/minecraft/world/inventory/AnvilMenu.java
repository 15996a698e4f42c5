// Stand-in for Minecraft 1.20.1's AnvilMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The anvil's menu: two input slots and the result slot, then the player's slots. */
public class AnvilMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final SimpleContainer slots = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            AnvilMenu.this.m_6199_(this);
        }
    };

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(null, containerId);
        this.access = access;
        for (int i = 0; i < 3; i++) {
            m_38897_(new Slot(slots, i, 8 + i * 18, 20));
        }
        addPlayerInventory(inventory, 8, 84);
    }

    /** Usable while the player is within 8 blocks of the menu's block. */
    @Override
    public boolean m_6875_(Player player) {
        return access.evaluate((level, pos) -> player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5) <= 64.0).orElse(true);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMoveBetween(index, 3);
    }

    /** Closing gives the items left in the menu back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, slots);
    }
}
