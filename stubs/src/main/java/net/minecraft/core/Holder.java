// Stand-in for Minecraft 1.20.1's Holder: only the members this mod calls.
package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> extends Supplier<T> {
    /** The value held. */
    T m_203334_();

    /** Whether this holder is registered under the key. */
    boolean m_203565_(ResourceKey<T> key);

    /** Forge: a holder is also a supplier of its value. */
    @Override
    default T get() {
        return m_203334_();
    }

    /** A holder of a registered value, with the key it is registered under (null for a direct one). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** Plumbing: a holder of a value outside any registry. */
        public static <T> Reference<T> direct(T value) {
            return new Reference<>(null, value);
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> key) {
            return this.key != null && this.key == key;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
