// Stand-in for Minecraft 1.20.1's DoorHingeSide: the values of the door hinge property.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    LEFT, RIGHT
}
