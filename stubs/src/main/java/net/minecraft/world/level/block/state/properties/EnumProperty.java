// Stand-in for Minecraft 1.20.1's EnumProperty: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Collection<T> values) {
        super(name);
        this.values = List.copyOf(values);
    }

    /** A property taking every constant of the enum. */
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, Arrays.asList(valueClass.getEnumConstants()));
    }

    @Override
    public List<T> values() {
        return values;
    }
}
