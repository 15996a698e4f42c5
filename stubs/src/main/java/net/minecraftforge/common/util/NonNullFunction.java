// Stand-in for Forge 47's NonNullFunction: a function of a present value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
