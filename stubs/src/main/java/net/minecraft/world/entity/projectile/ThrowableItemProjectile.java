// Stand-in for Minecraft 1.20.1's ThrowableItemProjectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown projectile shown as an item: the stack set by m_37446_, else its default item. */
public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    /** The stack is synched data, as the game's is: a client's copy draws it. */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(ThrowableItemProjectile.class, EntityDataSerializers.f_135033_);

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) {
        super(type, x, y, z, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    /** setItem: keeps a one-item copy of the stack. */
    public void m_37446_(ItemStack stack) {
        ItemStack copy = stack.m_41777_();
        if (!copy.m_41619_()) {
            copy.m_41764_(1);
        }
        this.f_19804_.m_135381_(DATA_ITEM, copy);
    }

    /** getDefaultItem */
    protected abstract Item m_7881_();

    /** getItem */
    @Override
    public ItemStack m_7846_() {
        ItemStack item = this.f_19804_.m_135370_(DATA_ITEM);
        return item.m_41619_() ? new ItemStack(this.m_7881_()) : item;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ItemStack item = this.f_19804_.m_135370_(DATA_ITEM);
        if (!item.m_41619_()) {
            tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Item")) {
            this.m_37446_(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
    }
}
