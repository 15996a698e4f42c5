// Stand-in for Minecraft 1.20.1's Mth: only the members this mod calls.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float angle) {
        return (float) Math.sin(angle);
    }

    public static float m_14089_(float angle) {
        return (float) Math.cos(angle);
    }

    /** Linear interpolation from start to end by delta. */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
