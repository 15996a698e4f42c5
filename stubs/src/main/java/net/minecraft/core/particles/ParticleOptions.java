// Stand-in for Minecraft 1.20.1's ParticleOptions: only the members this mod calls.
package net.minecraft.core.particles;

/** What a level is asked to show as a particle; particles draw nothing here. */
public interface ParticleOptions {
}
