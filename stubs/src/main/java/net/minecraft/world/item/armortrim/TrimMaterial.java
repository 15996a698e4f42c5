// Stand-in for Minecraft 1.20.1's TrimMaterial: only the members this mod calls.
package net.minecraft.world.item.armortrim;

/** A trim material; the entries are held by the trim material registry. */
public class TrimMaterial {
}
