// Stand-in for Minecraft 1.20.1's Pose: only the members this mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING
}
