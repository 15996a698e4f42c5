// Stand-in for Minecraft 1.20.1's TrimMaterials: only the members this mod calls.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keys of vanilla trim materials, named after their field; amethyst (the mod reads it in the tag) by its own name.
 * Each is registered in the trim material registry, as the game's data registers them.
 */
public class TrimMaterials {
    public static final ResourceKey<TrimMaterial> f_265870_ = key("f_265870_");
    public static final ResourceKey<TrimMaterial> f_265872_ = key("f_265872_");
    public static final ResourceKey<TrimMaterial> f_265896_ = key("f_265896_");
    public static final ResourceKey<TrimMaterial> f_265937_ = key("f_265937_");
    public static final ResourceKey<TrimMaterial> f_265981_ = key("f_265981_");
    public static final ResourceKey<TrimMaterial> f_266000_ = key("f_266000_");
    public static final ResourceKey<TrimMaterial> f_266027_ = key("amethyst");
    public static final ResourceKey<TrimMaterial> f_266071_ = key("f_266071_");

    private static ResourceKey<TrimMaterial> key(String name) {
        ResourceKey<TrimMaterial> key = ResourceKey.m_135785_(Registries.f_266076_, new ResourceLocation("minecraft", name));
        ForgeRegistries.registry(Registries.f_266076_).register(key.m_135782_(), new TrimMaterial());
        return key;
    }
}
