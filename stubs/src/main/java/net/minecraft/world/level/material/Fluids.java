// Stand-in for Minecraft 1.20.1's Fluids: only the members this mod calls.
package net.minecraft.world.level.material;

public class Fluids {
    /** empty. */
    public static final Fluid f_76191_ = new Fluid("empty");
    /** Plumbing: water and lava, for the blocks that hold them. */
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava");
}
