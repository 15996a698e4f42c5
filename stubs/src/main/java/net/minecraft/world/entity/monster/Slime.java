// Stand-in for Minecraft 1.20.1's Slime: only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A slime with a size (1 small, 2 medium, 4 big). */
public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    /** getSize */
    public int m_33632_() {
        return this.size;
    }

    /** Host plumbing: sets the size (at least 1). */
    public void setSize(int size) {
        this.size = Math.max(1, size);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Size", this.size - 1);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setSize(tag.m_128451_("Size") + 1);
    }
}
