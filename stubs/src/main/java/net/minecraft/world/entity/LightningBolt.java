// Stand-in for Minecraft 1.20.1's LightningBolt: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** setVisualOnly: a visual-only bolt hurts and ignites nothing. */
    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && !visualOnly && m_9236_() instanceof ServerLevel server) {
            for (Entity e : server.m_6249_(this, m_20191_().m_82377_(3.0, 3.0, 3.0), x -> x.m_6084_())) {
                e.m_8038_(server, this);
            }
        }
        if (f_19797_ >= 3) {
            m_146870_();
        }
    }
}
