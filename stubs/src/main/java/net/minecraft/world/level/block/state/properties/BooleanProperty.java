// Stand-in for Minecraft 1.20.1's BooleanProperty: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(false, true);

    protected BooleanProperty(String name) {
        super(name);
    }

    /** Plumbing: a true/false property. */
    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public List<Boolean> values() {
        return VALUES;
    }
}
