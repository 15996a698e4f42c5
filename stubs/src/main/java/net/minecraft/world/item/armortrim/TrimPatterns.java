// Stand-in for Minecraft 1.20.1's TrimPatterns: only the members this mod calls.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of vanilla trim patterns, named after their field. */
public class TrimPatterns {
    public static final ResourceKey<TrimPattern> f_276510_ =
            ResourceKey.m_135785_(Registries.f_266063_, new ResourceLocation("minecraft", "f_276510_"));
}
