// Stand-in for Forge 47's ForgeRegistries: only the registries this mod names, plus the loader's list of them.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    /** Every registry, in the order the loader fills them (blocks, items, then the rest as made). */
    private static final List<ForgeRegistry<?>> ALL = new ArrayList<>();

    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Item> ITEMS = make("item");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = make("enchantment");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect");
    public static final IForgeRegistry<PaintingVariant> PAINTING_VARIANTS = make("painting_variant");
    public static final IForgeRegistry<PoiType> POI_TYPES = make("point_of_interest_type");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS = make("villager_profession");

    private static <T> ForgeRegistry<T> make(String name) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
        return registry(key);
    }

    /** Plumbing: the registry with this key, made (empty) the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        for (ForgeRegistry<?> r : ALL) {
            if ((Object) r.getRegistryKey() == key || r.getRegistryKey().toString().equals(key.toString())) {
                return (ForgeRegistry<T>) r;
            }
        }
        ForgeRegistry<T> r = new ForgeRegistry<>((ResourceKey<Registry<T>>) key);
        ALL.add(r);
        return r;
    }

    /** Plumbing: every registry, in the order the loader fires their RegisterEvent. */
    public static synchronized List<ForgeRegistry<?>> all() {
        return new ArrayList<>(ALL);
    }
}
