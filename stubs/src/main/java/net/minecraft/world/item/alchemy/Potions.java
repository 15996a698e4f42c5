// Stand-in for Minecraft 1.20.1's Potions: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.HashMap;
import java.util.Map;

/** Vanilla potions: plain instances named after their field; empty and water by their own names. */
public class Potions {
    private static final Map<String, Potion> BY_NAME = new HashMap<>();

    public static final Potion f_43581_ = add(new Potion("minecraft:f_43581_", 0xF800F8));
    public static final Potion f_43582_ = add(new Potion("minecraft:f_43582_", 0xF800F8));
    public static final Potion f_43583_ = add(new Potion("minecraft:f_43583_", 0xF800F8));
    public static final Potion f_43584_ = add(new Potion("minecraft:f_43584_", 0xF800F8));
    public static final Potion f_43585_ = add(new Potion("minecraft:f_43585_", 0xF800F8));
    public static final Potion f_43586_ = add(new Potion("minecraft:f_43586_", 0xF800F8));
    public static final Potion f_43587_ = add(new Potion("minecraft:f_43587_", 0xF800F8));
    public static final Potion f_43588_ = add(new Potion("minecraft:f_43588_", 0xF800F8));
    public static final Potion f_43589_ = add(new Potion("minecraft:f_43589_", 0xF800F8));
    public static final Potion f_43590_ = add(new Potion("minecraft:f_43590_", 0xF800F8));
    public static final Potion f_43591_ = add(new Potion("minecraft:f_43591_", 0xF800F8));
    public static final Potion f_43592_ = add(new Potion("minecraft:f_43592_", 0xF800F8));
    public static final Potion f_43593_ = add(new Potion("minecraft:f_43593_", 0xF800F8));
    public static final Potion f_43594_ = add(new Potion("minecraft:f_43594_", 0xF800F8));
    public static final Potion f_43598_ = add(new Potion("minecraft:empty", 0xF800F8));
    public static final Potion f_43599_ = add(new Potion("minecraft:water", 0x385DC6));
    public static final Potion f_43602_ = add(new Potion("minecraft:f_43602_", 0xF800F8));
    public static final Potion f_43603_ = add(new Potion("minecraft:f_43603_", 0xF800F8));
    public static final Potion f_43604_ = add(new Potion("minecraft:f_43604_", 0xF800F8));
    public static final Potion f_43605_ = add(new Potion("minecraft:f_43605_", 0xF800F8));
    public static final Potion f_43606_ = add(new Potion("minecraft:f_43606_", 0xF800F8));
    public static final Potion f_43610_ = add(new Potion("minecraft:f_43610_", 0xF800F8));
    public static final Potion f_43611_ = add(new Potion("minecraft:f_43611_", 0xF800F8));
    public static final Potion f_43612_ = add(new Potion("minecraft:f_43612_", 0xF800F8));
    public static final Potion f_43613_ = add(new Potion("minecraft:f_43613_", 0xF800F8));
    public static final Potion f_43614_ = add(new Potion("minecraft:f_43614_", 0xF800F8));
    public static final Potion f_43615_ = add(new Potion("minecraft:f_43615_", 0xF800F8));
    public static final Potion f_43616_ = add(new Potion("minecraft:f_43616_", 0xF800F8));
    public static final Potion f_43617_ = add(new Potion("minecraft:f_43617_", 0xF800F8));
    public static final Potion f_43618_ = add(new Potion("minecraft:f_43618_", 0xF800F8));
    public static final Potion f_43619_ = add(new Potion("minecraft:f_43619_", 0xF800F8));
    public static final Potion f_43620_ = add(new Potion("minecraft:f_43620_", 0xF800F8));
    public static final Potion f_43621_ = add(new Potion("minecraft:f_43621_", 0xF800F8));
    public static final Potion f_43622_ = add(new Potion("minecraft:f_43622_", 0xF800F8));
    public static final Potion f_43623_ = add(new Potion("minecraft:f_43623_", 0xF800F8));

    private static Potion add(Potion potion) {
        BY_NAME.put(potion.name(), potion);
        return potion;
    }

    /** Plumbing: the potion of a name; unknown names give the empty potion. */
    public static Potion byName(String name) {
        return BY_NAME.getOrDefault(name, f_43598_);
    }
}
