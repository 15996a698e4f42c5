// Stand-in for Minecraft 1.20.1's BuiltInRegistries: only the members this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/** Views of the Forge registries under their vanilla keys. */
public class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(key("entity_type"));
    public static final Registry<Block> f_256975_ = new Registry<>(key("block"));

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
    }
}
