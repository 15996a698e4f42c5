// Stand-in for Minecraft 1.20.1's ExperienceOrb: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * An experience orb that only moves with Entity's tick and despawns once it is 6000 ticks old.
 */
public class ExperienceOrb extends Entity {
    private static final EntityType<ExperienceOrb> TYPE = EntityType.Builder.<ExperienceOrb>createNothing(MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20712_("minecraft:experience_orb");

    /**
     * Ignores value, unlike Minecraft, where it sets the orb's experience.
     */
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(TYPE, level);
        this.m_6034_(x, y, z);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 6000) {
            m_146870_();
        }
    }
}
