// Stand-in for Minecraft 1.20.1's ShapedRecipe: plumbing that no mod file names, the minecraft:crafting_shaped recipes of the data files.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A pattern of rows whose characters the key turns into ingredients (a space an empty place): the grid matches it
 * placed anywhere in the grid, or mirrored, with every other place empty.
 */
public class ShapedRecipe implements Recipe<CraftingContainer> {
    public static final RecipeSerializer<ShapedRecipe> SERIALIZER = ShapedRecipe::new;

    private final int width;
    private final int height;
    private final Ingredient[] places;
    private final ItemStack result;

    /**
     * Reads the JSON itself, unlike Minecraft, where the serializer parses the pattern, key and
     * result and passes them to the constructor.
     */
    public ShapedRecipe(ResourceLocation id, JsonObject json) {
        JsonArray pattern = json.getAsJsonArray("pattern");
        JsonObject key = json.getAsJsonObject("key");
        height = pattern.size();
        width = pattern.get(0).getAsString().length();
        places = new Ingredient[width * height];
        for (int y = 0; y < height; y++) {
            String row = pattern.get(y).getAsString();
            for (int x = 0; x < width; x++) {
                String c = String.valueOf(row.charAt(x));
                places[y * width + x] = c.equals(" ") ? Ingredient.EMPTY : Ingredient.fromJson(key.getAsJsonObject(c));
            }
        }
        result = Ingredient.result(json.getAsJsonObject("result"));
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        // Takes the grid as square, with a side equal to the square root of its slot count, unlike
        // Minecraft, which reads the container's own width and height.
        int size = (int) Math.sqrt(grid.m_6643_());
        for (int dx = 0; dx + width <= size; dx++) {
            for (int dy = 0; dy + height <= size; dy++) {
                if (matches(grid, size, dx, dy, false) || matches(grid, size, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int size, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int px = x - dx, py = y - dy;
                Ingredient wanted = px < 0 || py < 0 || px >= width || py >= height ? Ingredient.EMPTY
                        : places[py * width + (mirrored ? width - 1 - px : px)];
                if (!wanted.test(grid.m_8020_(y * size + x))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int gridWidth, int gridHeight) {
        return gridWidth >= width && gridHeight >= height;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<?> type() {
        return RecipeType.CRAFTING;
    }
}
