// Stand-in for Minecraft 1.20.1's CraftingBookCategory: only the members this mod calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
