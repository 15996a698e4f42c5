/*
 * Picks one item from a fixed six-item pool as the recipe ingredient and stores its registry key
 * as overworld saved data under "solderix_soul_binding_recipe". A new instance draws the item from
 * a generator seeded by the overworld's seed, so the same world picks the same item. The matches
 * methods compare candidate key strings with the stored one.
 */
package com.solderix.world;

import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public class SoulBindingRecipeSavedData extends SavedData {

    /**
     * Registry key of the chosen item in namespace:path form, the same form the matches methods
     * compare against.
     */
    private String sculkItem = "";

    // Пул предметов, из которого выбирается ингредиент рецепта
    public static final List<Item> SCULK_POOL = List.of(
            Items.f_220194_,
            Items.f_151042_,
            Items.f_220192_,
            Items.f_220193_,
            Items.f_220224_,
            Items.f_220195_
    );

    public static SoulBindingRecipeSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                SoulBindingRecipeSavedData::load,
                () -> {
                    SoulBindingRecipeSavedData data = new SoulBindingRecipeSavedData();
                    data.generateRandomRecipe(overworld.m_7328_());
                    // Flagged dirty at once, so the chosen item is written out even if nothing
                    // else changes.
                    data.m_77762_();
                    return data;
                },
                "solderix_soul_binding_recipe"
        );
    }

    public void generateRandomRecipe(long seed) {
        // The seed is XORed with a fixed constant before use; nextInt over the pool size gives an
        // index from 0 to 5.
        Random rand = new Random(seed ^ 0x5001b19d196fL);
        sculkItem = ForgeRegistries.ITEMS
                .getKey(SCULK_POOL.get(rand.nextInt(SCULK_POOL.size())))
                .toString();
    }

    public boolean matches(String ingredient) {
        return sculkItem.equals(ingredient);
    }

    public boolean matches(List<String> ingredients) {
        return ingredients.contains(sculkItem);
    }

    public String getSculkItem() { return sculkItem; }

    public static SoulBindingRecipeSavedData load(CompoundTag tag) {
        SoulBindingRecipeSavedData data = new SoulBindingRecipeSavedData();
        data.sculkItem = tag.m_128461_("SculkItem");
        if (data.sculkItem.isEmpty()) {
            // A missing or empty key gets an item from an unseeded generator, so the pick may
            // differ from the one the world seed would give.
            data.generateRandomRecipe(new Random().nextLong());
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_("SculkItem", sculkItem);
        return tag;
    }
}
