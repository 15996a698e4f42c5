// Stand-in for Minecraft 1.20.1's TrimPatterns: only the members this mod calls.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Keys of vanilla trim patterns, named after their field, each registered in the trim pattern registry. */
public class TrimPatterns {
    public static final ResourceKey<TrimPattern> f_276510_ = key("f_276510_");

    private static ResourceKey<TrimPattern> key(String name) {
        ResourceKey<TrimPattern> key = ResourceKey.m_135785_(Registries.f_266063_, new ResourceLocation("minecraft", name));
        ForgeRegistries.registry(Registries.f_266063_).register(key.m_135782_(), new TrimPattern());
        return key;
    }
}
