// Stand-in for Minecraft 1.20.1's Property: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with a fixed list of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** Plumbing: the property's name. */
    public String name() {
        return name;
    }

    /** Plumbing: every value it takes, in order; the first is the default. */
    public abstract List<T> values();

    @Override
    public String toString() {
        return name;
    }
}
