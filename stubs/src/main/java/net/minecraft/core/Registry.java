// Stand-in for Minecraft 1.20.1's Registry: only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/** A view of the registry a key names; the entries live in the Forge registry of that key. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    private IForgeRegistry<T> store() {
        return ForgeRegistries.registry(key);
    }

    /** The name the value is registered under, or null. */
    public ResourceLocation m_7981_(T value) {
        return store().getKey(value);
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entry) {
        T value = store().getValue(entry.m_135782_());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(entry, value));
    }

    public HolderGetter<T> m_255303_() {
        return name -> Optional.ofNullable(store().getValue(name));
    }
}
