// Stand-in for Minecraft 1.20.1's ResultContainer: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The one-slot container a menu shows its result in. */
public class ResultContainer implements Container {
    private ItemStack result = ItemStack.f_41583_;

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return result.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return result;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return m_8016_(slot);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack old = result;
        result = ItemStack.f_41583_;
        return old;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Minecraft's NonNullList throws on a null stack; this stub stores null without a check.
        result = stack;
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        result = ItemStack.f_41583_;
    }
}
