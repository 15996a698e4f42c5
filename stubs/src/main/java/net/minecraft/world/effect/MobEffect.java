// Stand-in for Minecraft 1.20.1's MobEffect: only the members this mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Plumbing: the colour a potion of it shows. */
    public int color() {
        return color;
    }

    /** Called each tick the effect is active and m_6584_ answers true. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Whether m_6742_ runs on this tick, given the remaining duration. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** Forge: the items (milk, by default) that clear this effect. */
    public List<ItemStack> getCurativeItems() {
        return new ArrayList<>();
    }
}
