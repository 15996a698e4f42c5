// Stand-in for Forge 47's IForgeRegistry: only the members this mod calls, plus the registry's plumbing.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    /** The entry registered under the name, or null. */
    V getValue(ResourceLocation key);

    /** The name the entry was registered under, or null. */
    ResourceLocation getKey(V value);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();

    /** The key naming this registry. */
    ResourceKey<Registry<V>> getRegistryKey();

    /** Adds an entry under a name (the loader's registration, or a vanilla entry a helper names). */
    void register(ResourceLocation key, V value);
}
