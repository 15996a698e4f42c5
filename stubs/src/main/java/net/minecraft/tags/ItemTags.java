// Stand-in for Minecraft 1.20.1's ItemTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> f_13168_ = new TagKey<>();
    public static final TagKey<Item> f_13182_ = new TagKey<>();
    public static final TagKey<Item> f_271360_ = new TagKey<>();
}
