// Stand-in for Minecraft 1.20.1's EquipmentSlot: only the members this mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND), OFFHAND(Type.HAND), FEET(Type.ARMOR), LEGS(Type.ARMOR), CHEST(Type.ARMOR), HEAD(Type.ARMOR);

    private final Type type;

    EquipmentSlot(Type type) {
        this.type = type;
    }

    /** isArmor: feet, legs, chest and head. */
    public boolean m_254934_() {
        return type == Type.ARMOR;
    }

    public enum Type {
        HAND, ARMOR
    }
}
