// Stand-in for Minecraft 1.20.1's ChestType: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE,
    LEFT,
    RIGHT;

    /** The other half's type: LEFT and RIGHT swap; SINGLE stays. */
    public ChestType m_61486_() {
        return this == LEFT ? RIGHT : this == RIGHT ? LEFT : SINGLE;
    }
}
