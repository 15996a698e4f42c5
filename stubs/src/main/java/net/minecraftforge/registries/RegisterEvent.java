// Stand-in for Forge 47's RegisterEvent: fired on the mod bus once per registry while the mod loads.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.getRegistryKey();
    }

    /** Plumbing: the registry being filled. */
    public ForgeRegistry<?> registry() {
        return registry;
    }

    /** Registers one entry when this event fills the registry with the given key. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, java.util.function.Supplier<T> value) {
        if ((Object) registry.getRegistryKey() == key) {
            ((ForgeRegistry<T>) registry).register(name, value.get());
        }
    }
}
