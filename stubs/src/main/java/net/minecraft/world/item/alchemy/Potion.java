// Stand-in for Minecraft 1.20.1's Potion: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffect;

/** A kind of potion, known by its name; its liquid takes the colours of its effects (plumbing). */
public class Potion {
    private final String name;
    private final List<MobEffect> effects;

    /** Plumbing: a potion with its registry name and the effects it gives. */
    public Potion(String name, MobEffect... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    /** Plumbing: the registry name kept in a stack's "Potion" tag. */
    public String name() {
        return name;
    }

    /** Plumbing: the liquid colour, the mean of its effects' colours; without any, the blue of water. */
    public int color() {
        if (effects.isEmpty()) return 0x385DC6;
        int r = 0, g = 0, b = 0;
        for (MobEffect effect : effects) {
            r += effect.color() >> 16 & 0xFF;
            g += effect.color() >> 8 & 0xFF;
            b += effect.color() & 0xFF;
        }
        int n = effects.size();
        return (r / n) << 16 | (g / n) << 8 | b / n;
    }

    @Override
    public String toString() {
        return name;
    }
}
