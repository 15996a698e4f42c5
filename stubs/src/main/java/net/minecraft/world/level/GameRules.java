// Stand-in for Minecraft 1.20.1's GameRules: only the members this mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The rules of one level, each kept by its key and read back. */
public class GameRules {
    /** keepInventory. */
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    /** Plumbing: the rule, to read or set. */
    public BooleanValue getRule(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public static final class Key<T> {
        private final String name;
        private final boolean defaultValue;

        Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        /** Plumbing: the rule's name. */
        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        /** Plumbing: the rule's value. */
        public boolean get() {
            return value;
        }

        /** Plumbing: sets the rule. */
        public void set(boolean value) {
            this.value = value;
        }
    }
}
