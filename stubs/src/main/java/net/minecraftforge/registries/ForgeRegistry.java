// Stand-in for Forge 47's ForgeRegistry: the host's registry behind IForgeRegistry (name -> entry, in order).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> registryKey;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> registryKey) {
        this.registryKey = registryKey;
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return key == null ? null : byName.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return value == null ? null : byValue.get(value);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byName.values()));
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byName.keySet()));
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return registryKey;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        // This stub only rejects a repeated name and never locks: it accepts registrations at any
        // time, and the same object under a second name overwrites its reverse lookup, whereas
        // Forge throws for late registration and for an object registered twice.
        if (byName.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration of " + key + " in " + registryKey);
        }
        byName.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + registryKey.m_135782_() + "]";
    }
}
