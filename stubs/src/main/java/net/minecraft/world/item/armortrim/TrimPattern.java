// Stand-in for Minecraft 1.20.1's TrimPattern: only the members this mod calls.
package net.minecraft.world.item.armortrim;

/** A trim pattern; the entries are held by the trim pattern registry. */
public class TrimPattern {
}
