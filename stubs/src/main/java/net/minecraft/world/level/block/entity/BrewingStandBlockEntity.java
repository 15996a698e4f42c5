// Stand-in for Minecraft 1.20.1's BrewingStandBlockEntity: host plumbing (the mod never calls it), a stand that brews through Forge's BrewingRecipeRegistry.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;

/**
 * Slots 0 to 2 hold bottles, 3 the ingredient and 4 blaze powder, which gives 20 brews. A brew starts
 * when the ingredient turns at least one bottle into something, takes one brew of fuel and 400 ticks,
 * stops when that no longer holds, and at its end turns each such bottle and uses up one ingredient.
 */
public class BrewingStandBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(5, ItemStack.f_41583_);
    private int brewTime;
    private int fuel;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state);
    }

    /** One tick of the stand (its block's ticker). */
    public static void tick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        ItemStack powder = stand.items.get(4);
        if (stand.fuel <= 0 && powder.m_150930_(Items.f_42593_)) {
            stand.fuel = 20;
            powder.m_41774_(1);
            stand.m_6596_();
        }
        boolean canBrew = stand.canBrew();
        if (stand.brewTime > 0) {
            stand.brewTime = canBrew ? stand.brewTime - 1 : 0;
            if (stand.brewTime == 0 && canBrew) {
                stand.brew();
            }
        } else if (canBrew && stand.fuel > 0) {
            stand.fuel--;
            stand.brewTime = 400;
            stand.m_6596_();
        }
    }

    private boolean canBrew() {
        for (int i = 0; i < 3; i++) {
            if (!BrewingRecipeRegistry.getOutput(items.get(i), items.get(3)).m_41619_()) return true;
        }
        return false;
    }

    private void brew() {
        for (int i = 0; i < 3; i++) {
            ItemStack out = BrewingRecipeRegistry.getOutput(items.get(i), items.get(3));
            if (!out.m_41619_()) items.set(i, out);
        }
        items.get(3).m_41774_(1);
        m_6596_();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.brewing");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new BrewingStandMenu(containerId, inventory, this, null);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
    }
}
