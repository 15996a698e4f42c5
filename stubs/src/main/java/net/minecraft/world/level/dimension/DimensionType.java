// Stand-in for Minecraft 1.20.1's DimensionType: only the members this mod calls.
package net.minecraft.world.level.dimension;

/** The settings of a kind of dimension; f_63862_ tells whether beds work there. */
public record DimensionType(boolean f_63862_) {
}
