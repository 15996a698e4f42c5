// Stand-in for Minecraft 1.20.1's ArmorTrim: only the members this mod calls.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A trim on armor: material and pattern, kept in the stack's "Trim" tag by their registry names. */
public class ArmorTrim {
    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    /** Writes the trim into the stack's "Trim" tag; false when either part has no registry name. */
    public static boolean m_266570_(RegistryAccess access, ItemStack stack, ArmorTrim trim) {
        ResourceLocation material = access.m_6632_(Registries.f_266076_)
                .map(r -> r.m_7981_(trim.material.m_203334_())).orElse(null);
        ResourceLocation pattern = access.m_6632_(Registries.f_266063_)
                .map(r -> r.m_7981_(trim.pattern.m_203334_())).orElse(null);
        if (material == null || pattern == null) return false;
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("material", material.toString());
        tag.m_128359_("pattern", pattern.toString());
        stack.m_41784_().m_128365_("Trim", tag);
        return true;
    }
}
