// Stand-in for Minecraft 1.20.1's PotionBrewing: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Vanilla brewing mixes (potion + ingredient -> potion): the ones the jobs need, water and nether wart give awkward. */
public class PotionBrewing {
    private record Mix(Potion from, Item ingredient, Potion to) {
    }

    private static final List<Mix> MIXES = List.of(new Mix(Potions.f_43599_, Items.NETHER_WART, Potions.f_43602_));

    /** Whether the ingredient turns the input potion into another. */
    public static boolean m_43508_(ItemStack input, ItemStack ingredient) {
        return find(input, ingredient) != null;
    }

    /** The brewed result, or the input unchanged when no mix fits. */
    public static ItemStack m_43529_(ItemStack ingredient, ItemStack input) {
        Mix mix = find(input, ingredient);
        if (mix == null) return input;
        ItemStack out = new ItemStack(input.m_41720_());
        return PotionUtils.setPotion(out, mix.to());
    }

    private static Mix find(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || ingredient.m_41619_()) return null;
        Potion potion = PotionUtils.m_43579_(input);
        for (Mix mix : MIXES) {
            if (mix.from() == potion && ingredient.m_150930_(mix.ingredient())) return mix;
        }
        return null;
    }
}
