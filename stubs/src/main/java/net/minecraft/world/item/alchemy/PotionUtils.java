// Stand-in for Minecraft 1.20.1's PotionUtils: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A stack's potion is the name in its "Potion" tag; its colour may be overridden by "CustomPotionColor". */
public class PotionUtils {
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? Potions.f_43598_ : Potions.byName(tag.m_128461_("Potion"));
    }

    public static int m_43575_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_("CustomPotionColor", 99)) return tag.m_128451_("CustomPotionColor");
        return m_43579_(stack).color();
    }

    /** Plumbing: puts the potion in the stack's "Potion" tag. */
    public static ItemStack setPotion(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", potion.name());
        return stack;
    }
}
