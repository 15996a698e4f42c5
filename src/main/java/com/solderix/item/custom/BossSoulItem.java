/*
 * An item that reports true from m_5812_ for every stack and shows three fixed translated lines as
 * its tooltip.
 */
package com.solderix.item.custom;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BossSoulItem extends Item {
    public BossSoulItem(Properties properties) { super(properties); }
    @Override public boolean m_5812_(ItemStack stack) { return true; }
    /**
     * The tooltip ignores the stack's data, so every soul shows the same text.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.solderix.boss_soul.desc"));
        tooltip.add(Component.m_237115_("item.solderix.boss_soul.usage1"));
        tooltip.add(Component.m_237115_("item.solderix.boss_soul.usage2"));
    }
}
