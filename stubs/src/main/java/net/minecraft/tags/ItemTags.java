// Stand-in for Minecraft 1.20.1's ItemTags: only the members this mod calls.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Item tags; the planks (which the mod's recipes also name) and the wooden fences and slabs are found by their names. */
public class ItemTags {
    private static final Map<ResourceLocation, TagKey<Item>> BY_NAME = new HashMap<>();

    public static final TagKey<Item> f_13168_ = named("planks");
    public static final TagKey<Item> f_13182_ = new TagKey<>();
    public static final TagKey<Item> f_271360_ = new TagKey<>();
    /** Plumbing: the wooden fences and wooden slabs, which only the mod's recipes name. */
    public static final TagKey<Item> WOODEN_FENCES = named("wooden_fences");
    public static final TagKey<Item> WOODEN_SLABS = named("wooden_slabs");

    private static TagKey<Item> named(String name) {
        TagKey<Item> tag = new TagKey<>();
        BY_NAME.put(new ResourceLocation("minecraft", name), tag);
        return tag;
    }

    /** Plumbing: the item tag a data file names ("minecraft:planks"), or null. */
    public static TagKey<Item> byName(String name) {
        return BY_NAME.get(new ResourceLocation(name));
    }
}
