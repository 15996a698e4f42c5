// Stand-in for Minecraft 1.20.1's ArmorItem: only the members this mod calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final ArmorMaterials material;
    private final Type type;

    /** A piece of armor wears out: without a durability of its own it takes its material's. */
    public ArmorItem(ArmorMaterials material, Type type, Item.Properties properties) {
        super(properties.maxDamage > 0 ? properties : properties.m_41503_(material.durability));
        this.material = material;
        this.type = type;
    }

    /** Plumbing: what the armor is made of. */
    public ArmorMaterials material() {
        return material;
    }

    /** Plumbing: the armor piece this is. */
    public Type type() {
        return type;
    }

    public enum Type {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS
    }
}
