// Stand-in for Minecraft 1.20.1's Potions: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.effect.MobEffects;

/**
 * Vanilla potions: plain instances named after their field; empty and water by their own names. Each gives the effect
 * the mod's cauldron names it by (strength, water breathing, speed, invisibility, night vision, fire resistance).
 */
public class Potions {
    private static final Map<String, Potion> BY_NAME = new HashMap<>();

    /**
     * Potions are keyed minecraft: plus their field name, not the game's potion names. So a
     * "Potion" tag written with a game name, other than empty and water, resolves to the empty
     * potion in this stub.
     */
    public static final Potion f_43581_ = add(new Potion("minecraft:f_43581_"));
    public static final Potion f_43582_ = add(new Potion("minecraft:f_43582_"));
    public static final Potion f_43583_ = add(new Potion("minecraft:f_43583_"));
    public static final Potion f_43584_ = add(new Potion("minecraft:f_43584_"));
    public static final Potion f_43585_ = add(new Potion("minecraft:f_43585_"));
    public static final Potion f_43586_ = add(new Potion("minecraft:f_43586_"));
    public static final Potion f_43587_ = add(new Potion("minecraft:f_43587_"));
    public static final Potion f_43588_ = add(new Potion("minecraft:f_43588_"));
    public static final Potion f_43589_ = add(new Potion("minecraft:f_43589_"));
    /**
     * Only the effect type is kept, without the duration or amplifier the game's potion carries.
     * Two entries with the same effect therefore differ only by name here.
     */
    public static final Potion f_43590_ = add(new Potion("minecraft:f_43590_", MobEffects.f_19600_));
    public static final Potion f_43591_ = add(new Potion("minecraft:f_43591_", MobEffects.f_19600_));
    public static final Potion f_43592_ = add(new Potion("minecraft:f_43592_", MobEffects.f_19600_));
    public static final Potion f_43593_ = add(new Potion("minecraft:f_43593_"));
    public static final Potion f_43594_ = add(new Potion("minecraft:f_43594_"));
    public static final Potion f_43598_ = add(new Potion("minecraft:empty"));
    public static final Potion f_43599_ = add(new Potion("minecraft:water"));
    public static final Potion f_43602_ = add(new Potion("minecraft:f_43602_"));
    public static final Potion f_43603_ = add(new Potion("minecraft:f_43603_", MobEffects.f_19611_));
    public static final Potion f_43604_ = add(new Potion("minecraft:f_43604_", MobEffects.f_19611_));
    public static final Potion f_43605_ = add(new Potion("minecraft:f_43605_", MobEffects.f_19609_));
    public static final Potion f_43606_ = add(new Potion("minecraft:f_43606_", MobEffects.f_19609_));
    public static final Potion f_43610_ = add(new Potion("minecraft:f_43610_", MobEffects.f_19607_));
    public static final Potion f_43611_ = add(new Potion("minecraft:f_43611_", MobEffects.f_19607_));
    public static final Potion f_43612_ = add(new Potion("minecraft:f_43612_", MobEffects.f_19596_));
    public static final Potion f_43613_ = add(new Potion("minecraft:f_43613_", MobEffects.f_19596_));
    public static final Potion f_43614_ = add(new Potion("minecraft:f_43614_", MobEffects.f_19596_));
    public static final Potion f_43615_ = add(new Potion("minecraft:f_43615_"));
    public static final Potion f_43616_ = add(new Potion("minecraft:f_43616_"));
    public static final Potion f_43617_ = add(new Potion("minecraft:f_43617_"));
    public static final Potion f_43618_ = add(new Potion("minecraft:f_43618_"));
    public static final Potion f_43619_ = add(new Potion("minecraft:f_43619_"));
    public static final Potion f_43620_ = add(new Potion("minecraft:f_43620_"));
    public static final Potion f_43621_ = add(new Potion("minecraft:f_43621_", MobEffects.f_19608_));
    public static final Potion f_43622_ = add(new Potion("minecraft:f_43622_", MobEffects.f_19608_));
    public static final Potion f_43623_ = add(new Potion("minecraft:f_43623_"));

    private static Potion add(Potion potion) {
        BY_NAME.put(potion.name(), potion);
        return potion;
    }

    /** Plumbing: the potion of a name; unknown names give the empty potion. */
    public static Potion byName(String name) {
        return BY_NAME.getOrDefault(name, f_43598_);
    }
}
