// Stand-in for Minecraft 1.20.1's ArmorItem: only the members this mod calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final ArmorMaterials material;
    private final Type type;

    public ArmorItem(ArmorMaterials material, Type type, Item.Properties properties) {
        super(properties);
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
