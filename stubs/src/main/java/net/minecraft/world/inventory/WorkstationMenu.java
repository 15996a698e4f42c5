// Stand-in plumbing (not a Minecraft type): what the vanilla workstation menus share here.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A workstation's own slots, then the player's slots. */
abstract class WorkstationMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final SimpleContainer slots;
    private final int slotCount;

    WorkstationMenu(int containerId, Inventory inventory, ContainerLevelAccess access, int slotCount) {
        super(null, containerId);
        this.access = access;
        this.slotCount = slotCount;
        this.slots = new SimpleContainer(slotCount) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                WorkstationMenu.this.m_6199_(this);
            }
        };
        for (int i = 0; i < slotCount; i++) {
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
        return quickMoveBetween(index, slotCount);
    }

    /** Closing gives the items left in the menu back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, slots);
    }
}
