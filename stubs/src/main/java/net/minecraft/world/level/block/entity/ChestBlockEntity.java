// Stand-in for Minecraft 1.20.1's ChestBlockEntity: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's 27 slots, saved under "Items"; a chest with a loot table fills from it when first opened. */
public class ChestBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
    private int openCount;
    private ResourceLocation lootTable;
    private long lootTableSeed;

    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        this(BlockEntityType.CHEST, pos, state);
    }

    /** Host plumbing: the loot table the chest fills from when first opened (as a structure places it). */
    public void setLootTable(ResourceLocation table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.chest");
    }

    /** The chest's menu; a chest with a loot table first fills from it, once, in slot order. */
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        if (lootTable != null && f_58857_ != null && f_58857_.m_7654_() != null) {
            List<ItemStack> loot = f_58857_.m_7654_().lootData().table(lootTable).roll(RandomSource.m_216335_(lootTableSeed));
            lootTable = null;
            for (int i = 0; i < loot.size() && i < items.size(); i++) {
                items.set(i, loot.get(i));
            }
            m_6596_();
        }
        return ChestMenu.m_39237_(containerId, inventory, this);
    }

    /** Block event 1 sets how many players have the chest open. */
    @Override
    public boolean m_7531_(int id, int param) {
        if (id == 1) {
            openCount = param;
            return true;
        }
        return super.m_7531_(id, param);
    }

    /** How open the lid is: 1 while anyone has it open, else 0. */
    public float m_6683_(float partialTicks) {
        return openCount > 0 ? 1.0F : 0.0F;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : items) {
            if (!s.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = ContainerHelper.m_18969_(items, slot, amount);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.clear();
        ContainerHelper.m_18980_(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }
}
