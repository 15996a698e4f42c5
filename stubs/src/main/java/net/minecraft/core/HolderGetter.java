// Stand-in for Minecraft 1.20.1's HolderGetter: only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Looks registry entries up by name (Registry.m_255303_ hands one out; NbtUtils reads block names with it). */
@FunctionalInterface
public interface HolderGetter<T> {
    /** Plumbing: the entry registered under the name, if any. */
    Optional<T> lookup(ResourceLocation name);
}
