// Stand-in for Minecraft 1.20.1's SimpleParticleType: only the members this mod calls.
package net.minecraft.core.particles;

/** A particle kind with no options: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
