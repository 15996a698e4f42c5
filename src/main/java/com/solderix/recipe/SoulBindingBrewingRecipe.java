/*
 * Adds a Forge brewing recipe that combines either of two base potions with any of six listed
 * items into a stack from SoulBindingPotionItem.createWithIngredients. isInput and isIngredient
 * filter the slots, and getOutput repeats both checks before building the result.
 */
package com.solderix.recipe;

import com.solderix.item.custom.SoulBindingPotionItem;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.common.brewing.IBrewingRecipe;
import net.minecraftforge.registries.ForgeRegistries;

public class SoulBindingBrewingRecipe implements IBrewingRecipe {

    @Override
    public boolean isInput(ItemStack input) {
        // Accept only potion items holding one of two base potions
        if (input.m_150930_(Items.f_42589_)) {
            // The potion is compared by identity against the two Potions constants; any other
            // potion in the same item is refused.
            return PotionUtils.m_43579_(input) == Potions.f_43602_ || PotionUtils.m_43579_(input) == Potions.f_43599_;
        }
        return false;
    }

    @Override
    public boolean isIngredient(ItemStack ingredient) {
        // An empty stack is rejected before its item is read.
        if (ingredient.m_41619_()) return false;
        Item item = ingredient.m_41720_();
        return item == Items.f_220192_ ||
               item == Items.f_220194_ ||
               item == Items.f_151042_ ||
               item == Items.f_220193_ ||
               item == Items.f_220195_ ||
               item == Items.f_220224_;
    }

    @Override
    public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (isInput(input) && isIngredient(ingredient)) {
            // The ingredient's registry name becomes a "namespace:path" string, and the result
            // lists only that one key.
            String ingKey = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_()).toString();
            return SoulBindingPotionItem.createWithIngredients(List.of(ingKey));
        }
        // Non-matching pairs get ItemStack.f_41583_ back instead of null.
        return ItemStack.f_41583_;
    }
}
