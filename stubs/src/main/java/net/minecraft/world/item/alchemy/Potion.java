// Stand-in for Minecraft 1.20.1's Potion: only the members this mod calls.
package net.minecraft.world.item.alchemy;

/** A kind of potion, known by its name; the stand-in keeps the colour its liquid shows (plumbing). */
public class Potion {
    private final String name;
    private final int color;

    /** Plumbing: a potion with its registry name and liquid colour. */
    public Potion(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /** Plumbing: the registry name kept in a stack's "Potion" tag. */
    public String name() {
        return name;
    }

    /** Plumbing: the liquid colour. */
    public int color() {
        return color;
    }

    @Override
    public String toString() {
        return name;
    }
}
