/*
 * Implements a drinkable potion whose stack tag carries an ordered list of ingredient ids. Using
 * it starts the standard drinking flow, which lasts 32 ticks. When the drink finishes, the server
 * compares the ingredients with the world's SoulBindingRecipeSavedData and stores the outcome in
 * the player's persistent HasTrueSoulBinding flag. It also resets SoulBindingTimer to 12000 and
 * plays sounds and particles. createWithIngredients writes the list that getIngredients and the
 * tooltip read back.
 */
package com.solderix.item.custom;

import com.solderix.item.ModItems;
import com.solderix.world.SoulBindingRecipeSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * SoulBindingPotionItem — potion à boire qui (r)active l'ability Soul Binding.
 *
 * Effet en jeu :
 *   - Réinitialise le timer du lien à 12 000
 *   - Enregistre dans "HasTrueSoulBinding" si la potion bue correspond à la
 *     recette du monde (SoulBindingRecipeSavedData).
 *   - Visuel : particules d'âme sculk + sons.
 */
public class SoulBindingPotionItem extends Item {

    public SoulBindingPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        // If the drinker is not a player, the stack is returned untouched.
        if (living instanceof Player player) {
            if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
                List<String> ingredients = getIngredients(stack);
                SoulBindingRecipeSavedData recipeData = SoulBindingRecipeSavedData.get(serverLevel);

                boolean isTruePotion = recipeData.matches(ingredients);

                // Each drink overwrites the flag, so a non-matching potion clears an earlier true
                // result.
                player.getPersistentData().m_128379_("HasTrueSoulBinding", isTruePotion);
                player.getPersistentData().m_128405_("SoulBindingTimer", 12000);

                serverLevel.m_5594_(null, player.m_20183_(),
                        SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0f, 0.9f);
                serverLevel.m_5594_(null, player.m_20183_(),
                        SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0f, 0.8f);

                for (int i = 0; i < 20; i++) {
                    double px = player.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    // Particles are centred 0.8 above the player's position, with each axis
                    // jittered by up to ±0.4.
                    double py = player.m_20186_() + 0.8 + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double pz = player.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(
                            ParticleTypes.f_235898_,
                            px, py, pz, 1, 0.0, 0.04, 0.0, 0.02);
                }

                player.m_5661_(
                        Component.m_237115_("message.solderix.soul_potion_drunk"), false);
            }

            // Unless f_35937_ is set, one potion is consumed. If that leaves the stack empty, a
            // new f_42590_ stack becomes the returned held item; otherwise the f_42590_ stack goes
            // into the inventory.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
                if (stack.m_41619_()) {
                    return new ItemStack(Items.f_42590_);
                }
                player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
            }
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
            Level level, Player player, InteractionHand hand) {
        // ItemUtils starts the hold-to-use flow, and the effects run only when the drink finishes.
        return ItemUtils.m_150959_(level, player, hand);
    }

    // ====================================================================
    // NBT helpers — ingrédients stockés en ListTag
    // ====================================================================

    public static List<String> getIngredients(ItemStack stack) {
        List<String> list = new ArrayList<>();
        // Ingredients must be a list tag (type 9) and is read as strings (type 8). With no tag, or
        // no such list, the result is an empty list.
        if (stack.m_41782_() && stack.m_41783_().m_128425_("Ingredients", 9)) {
            ListTag tagList = stack.m_41783_()
                    .m_128437_("Ingredients", 8);  // 8 = TAG_STRING
            for (int i = 0; i < tagList.size(); i++) {
                list.add(tagList.m_128778_(i));
            }
        }
        return list;
    }

    public static ItemStack createWithIngredients(List<String> ingredients) {
        // Order and duplicates are kept, with one string tag per entry. An empty input stores an
        // empty list.
        ItemStack stack = new ItemStack(ModItems.SOUL_BINDING_POTION.get());
        CompoundTag tag = stack.m_41784_();
        ListTag tagList = new ListTag();
        for (String ing : ingredients) {
            tagList.add(StringTag.m_129297_(ing));
        }
        tag.m_128365_("Ingredients", tagList);
        return stack;
    }

    // ====================================================================
    // Tooltip
    // ====================================================================

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.solderix.soul_potion_desc1"));
        tooltip.add(Component.m_237115_("tooltip.solderix.soul_potion_desc2"));
        tooltip.add(Component.m_237113_(""));

        List<String> ingredients = getIngredients(stack);
        // The tooltip lists each stored ingredient, or shows the empty-recipe line when there are
        // none.
        if (!ingredients.isEmpty()) {
            tooltip.add(Component.m_237115_("tooltip.solderix.soul_potion_brewed_from"));
            for (String ing : ingredients) {
                // Résout le nom de "minecraft:iron_ingot" vers "Iron Ingot"
                Item item = ForgeRegistries.ITEMS
                        .getValue(new ResourceLocation(ing));
                // Unknown ids resolve to the registry's default item f_41852_. Both that item and
                // null fall back to showing the raw id string.
                String name = item != null && item != Items.f_41852_
                        ? item.m_41466_().getString() : ing;
                tooltip.add(Component.m_237113_(" §7• §b" + name));
            }
        } else {
            tooltip.add(Component.m_237115_("tooltip.solderix.soul_potion_empty_recipe"));
        }
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237115_("tooltip.solderix.soul_potion_unique_recipe"));
        tooltip.add(Component.m_237115_("tooltip.solderix.soul_potion_sculk_hint"));
    }
}
