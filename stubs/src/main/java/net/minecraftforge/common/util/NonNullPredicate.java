// Stand-in for Forge 47's NonNullPredicate: a test of a present value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullPredicate<T> {
    boolean test(T t);
}
