// Stand-in for Minecraft 1.20.1's Ingredient: plumbing that no mod file names, what one place of a data-file recipe takes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.function.Predicate;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** An item ({"item": id}) or any item of an item tag ({"tag": id}); EMPTY takes only an empty place. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(ItemStack::m_41619_);

    private final Predicate<ItemStack> takes;

    private Ingredient(Predicate<ItemStack> takes) {
        this.takes = takes;
    }

    @Override
    public boolean test(ItemStack stack) {
        return takes.test(stack);
    }

    public static Ingredient fromJson(JsonObject json) {
        if (json.has("tag")) {
            TagKey<Item> tag = ItemTags.byName(json.get("tag").getAsString());
            if (tag == null) throw new JsonSyntaxException("Unknown item tag '" + json.get("tag").getAsString() + "'");
            return new Ingredient(stack -> stack.m_204117_(tag));
        }
        Item item = item(json);
        return new Ingredient(stack -> stack.m_150930_(item));
    }

    /** The item that {"item": id} names. */
    static Item item(JsonObject json) {
        Item item = Items.byName(json.get("item").getAsString());
        if (item == null) throw new JsonSyntaxException("Unknown item '" + json.get("item").getAsString() + "'");
        return item;
    }

    /** A recipe's result: {"item": id} and its count (1 when it gives none). */
    static ItemStack result(JsonObject json) {
        return new ItemStack(item(json), json.has("count") ? json.get("count").getAsInt() : 1);
    }
}
