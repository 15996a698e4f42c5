// Stand-in for Minecraft 1.20.1's RegistryAccess: only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** The registries a level or server can reach (level.m_9598_()); every one is the shared Forge registry. */
public class RegistryAccess {
    public <T> Optional<Registry<T>> m_6632_(ResourceKey<? extends Registry<? extends T>> key) {
        @SuppressWarnings("unchecked")
        ResourceKey<? extends Registry<T>> k = (ResourceKey<? extends Registry<T>>) key;
        return Optional.of(new Registry<>(k));
    }
}
