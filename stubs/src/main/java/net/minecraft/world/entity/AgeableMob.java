// Stand-in for Minecraft 1.20.1's AgeableMob: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() {
        return age < 0;
    }

    /** setBaby: a baby starts at age -24000 and grows up when the age reaches 0. */
    public void m_6863_(boolean baby) {
        this.age = baby ? -24000 : 0;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions d = super.m_6972_(pose);
        return isBaby() ? EntityDimensions.m_20395_(d.f_20377_ * 0.5f, d.f_20378_ * 0.5f) : d;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (age < 0) age++;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.age = tag.m_128451_("Age");
    }
}
