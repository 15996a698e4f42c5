// Stand-in for Minecraft 1.20.1's DamageTypes: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268724_ = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", "f_268724_"));
}
