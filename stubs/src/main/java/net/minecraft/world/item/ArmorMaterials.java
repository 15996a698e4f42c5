// Stand-in for Minecraft 1.20.1's ArmorMaterials: only the members this mod calls.
package net.minecraft.world.item;

/** Armor materials, each with the durability its pieces get (plumbing). */
public enum ArmorMaterials {
    LEATHER(80);

    final int durability;

    ArmorMaterials(int durability) {
        this.durability = durability;
    }
}
