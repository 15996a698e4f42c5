// Stand-in for Minecraft 1.20.1's DamageTypeTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = new TagKey<>();
    public static final TagKey<DamageType> f_268490_ = new TagKey<>();
    public static final TagKey<DamageType> f_268549_ = new TagKey<>();
    public static final TagKey<DamageType> f_268731_ = new TagKey<>();
    public static final TagKey<DamageType> f_268745_ = new TagKey<>();
}
