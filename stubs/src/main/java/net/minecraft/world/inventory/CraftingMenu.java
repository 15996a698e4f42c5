// Stand-in for Minecraft 1.20.1's CraftingMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The crafting table's menu: 0 the result, 1 to 9 the 3x3 grid, then the player's slots. On the server the
 * result is what the first crafting recipe that matches the grid makes.
 */
public class CraftingMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final Grid grid = new Grid();
    private final ResultContainer result = new ResultContainer();

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(null, containerId);
        this.access = access;
        m_38897_(new Slot(result, 0, 124, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            /** Taking the result: PlayerEvent.ItemCraftedEvent, then one item of each grid stack is used up. */
            @Override
            public void m_142406_(Player player, ItemStack stack) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, grid));
                for (int i = 0; i < grid.m_6643_(); i++) {
                    grid.m_7407_(i, 1);
                }
            }
        });
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(grid, i, 30 + (i % 3) * 18, 17 + (i / 3) * 18));
        }
        addPlayerInventory(inventory, 8, 84);
    }

    /** The grid changed: the result follows it. */
    @Override
    public void m_6199_(Container container) {
        access.m_39292_((level, pos) -> {
            if (!level.f_46443_) {
                result.m_6836_(0, level.m_7465_().m_44015_(RecipeType.CRAFTING, grid, level)
                        .map(recipe -> recipe.m_5874_(grid, level.m_9598_())).orElse(ItemStack.f_41583_));
            }
        });
        super.m_6199_(container);
    }

    /** Usable while the crafting table stands and the player is within 8 blocks of it. */
    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.CRAFTING_TABLE);
    }

    /**
     * Shift-click: the result is crafted once into the player's slots (dropped where they are full); the grid
     * moves to the player's slots and the player's slots into the grid.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index > 0 && index < 10) return quickMoveBetween(index, 10);
        Slot slot = m_38853_(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack before = stack.m_41777_();
        if (index == 0) {
            result.m_8016_(0);
            slot.m_142406_(player, stack);
            m_38903_(stack, 10, f_38839_.size(), true);
            if (!stack.m_41619_()) player.m_36176_(stack, false);
            return before;
        }
        if (!m_38903_(stack, 1, 10, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }

    /** Closing gives the grid's items back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, grid);
    }

    /** The 3x3 grid: a change of it reaches the menu. */
    private final class Grid extends SimpleContainer implements CraftingContainer {
        Grid() {
            super(9);
        }

        @Override
        public void m_6596_() {
            super.m_6596_();
            m_6199_(this);
        }
    }
}
