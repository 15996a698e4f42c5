// Stand-in for Minecraft 1.20.1's Enemy: only the members this mod calls.
package net.minecraft.world.entity.monster;

/** Marks hostile entities. */
public interface Enemy {
}
