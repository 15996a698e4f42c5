// Stand-in for Minecraft 1.20.1's Containers: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops items into the world. */
public class Containers {
    /** Drops every stack of the container at the block position, emptying its slots. */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack.m_41777_());
                container.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /** Spawns the stack as an item entity at the point. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, x, y, z, stack));
        }
    }
}
