// Stand-in for Minecraft 1.20.1's ArrowItem: only the members this mod calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }

    /** A new arrow for the stack, shot by the shooter (or by nobody, at the origin, for the caller to place). */
    public AbstractArrow m_6394_(Level level, ItemStack stack, @Nullable LivingEntity shooter) {
        return shooter == null ? new Arrow(level, 0.0, 0.0, 0.0) : new Arrow(level, shooter);
    }
}
