// Stand-in for Minecraft 1.20.1's Property: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with a fixed list of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** Plumbing: the property's name. */
    public String name() {
        return name;
    }

    /** Plumbing: the class of its values. */
    public Class<T> valueClass() {
        return valueClass;
    }

    /** Plumbing: every value it takes, in order; the first is the default. */
    public abstract List<T> values();

    @Override
    public String toString() {
        return name;
    }
}
