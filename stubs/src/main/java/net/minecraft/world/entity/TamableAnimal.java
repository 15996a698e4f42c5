// Stand-in for Minecraft 1.20.1's TamableAnimal: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    /**
     * Nothing in this stub sets these, so they stay false and null; Minecraft's class sets and
     * saves both.
     */
    private boolean tame;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    @Override
    public UUID m_21805_() {
        return owner;
    }
}
