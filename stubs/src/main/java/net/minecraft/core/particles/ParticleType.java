// Stand-in for Minecraft 1.20.1's ParticleType: only the members this mod calls.
package net.minecraft.core.particles;

/** A kind of particle whose options are of type T. */
public class ParticleType<T extends ParticleOptions> {
}
