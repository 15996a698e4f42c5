// Stand-in for Minecraft 1.20.1's MobType: only the members this mod calls.
package net.minecraft.world.entity;

public class MobType {
    /** The plain kind every living entity is unless it says otherwise. */
    public static final MobType UNDEFINED = new MobType();
    /** Undead. */
    public static final MobType f_21641_ = new MobType();
}
