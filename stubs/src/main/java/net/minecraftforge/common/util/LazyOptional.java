// Stand-in for Forge 47's LazyOptional: only the members this mod calls.
package net.minecraftforge.common.util;

import java.util.Optional;

/**
 * A value made on first use by its supplier; invalidating it makes it empty for good. The empty
 * instance is shared.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private NonNullSupplier<T> supplier;
    private T value;
    private boolean resolved;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
        if (supplier == null) {
            valid = false;
        }
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** The same optional seen as another type (the caller knows the capability matched). */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!valid) {
            return null;
        }
        if (!resolved) {
            value = supplier.get();
            if (value == null) {
                throw new IllegalStateException("Supplier of LazyOptional must not return null");
            }
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() {
        return valid && supplier != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = getValue();
        if (v != null) {
            consumer.accept(v);
        }
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T v = getValue();
        if (v == null) {
            return empty();
        }
        U u = mapper.apply(v);
        return u == null ? empty() : LazyOptional.of(() -> u);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(getValue());
    }

    public T orElse(T other) {
        T v = getValue();
        return v != null ? v : other;
    }

    /** Makes this optional empty for good (its owner is gone). */
    public void invalidate() {
        if (this.valid && this != EMPTY) {
            this.valid = false;
            this.value = null;
        }
    }
}
