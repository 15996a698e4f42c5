// Stand-in for Minecraft 1.20.1's Creeper: only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A creeper. Its swell direction (m_32283_: 1 swells, -1 shrinks) moves its swell each tick; when
 * the swell reaches 30 it explodes with power 3 and is gone.
 */
public class Creeper extends Monster {
    private static final int MAX_SWELL = 30;
    private int swellDir = -1;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** setSwellDir */
    public void m_32283_(int dir) {
        this.swellDir = dir;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_6084_()) {
            return;
        }
        this.swell = Math.max(0, this.swell + this.swellDir);
        if (this.swell >= MAX_SWELL) {
            this.swell = MAX_SWELL;
            if (!this.m_9236_().f_46443_) {
                this.m_146870_();
                this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 3.0F,
                        Level.ExplosionInteraction.MOB);
            }
        }
    }
}
