// Stand-in for Minecraft 1.20.1's StateDefinition: only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** The properties of a block and every state they make; one BlockState per combination of values. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final ImmutableList<S> all;

    @SuppressWarnings("unchecked")
    private StateDefinition(O owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.values()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        ImmutableList.Builder<S> b = ImmutableList.builder();
        for (Map<Property<?>, Comparable<?>> c : combos) {
            BlockState s = new BlockState((Block) owner, Collections.unmodifiableMap(c), this);
            states.put(c, s);
            b.add((S) s);
        }
        this.all = b.build();
    }

    /** Every state, the first one holding each property's first value. */
    public ImmutableList<S> m_61056_() {
        return all;
    }

    /** The first state. */
    public S m_61090_() {
        return all.get(0);
    }


    /** Plumbing: the properties, in the order they were added. */
    public List<Property<?>> properties() {
        return properties;
    }

    /** Plumbing: the state holding exactly these values. */
    BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> p : added) {
                for (Property<?> q : properties) {
                    if (q.name().equals(p.name())) throw new IllegalArgumentException("Duplicate property " + p.name());
                }
                properties.add(p);
            }
            return this;
        }

        /** Plumbing: the definition of the collected properties. */
        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
