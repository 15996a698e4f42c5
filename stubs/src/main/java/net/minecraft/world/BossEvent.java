// Stand-in for Minecraft 1.20.1's BossEvent: only the members this mod calls.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/**
 * A boss bar. Its name, progress, colour, style and darkened sky are only drawn, which the stand-in
 * leaves out, so they are not kept; ServerBossEvent keeps who sees the bar.
 */
public abstract class BossEvent {
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
    }

    public void m_6456_(Component name) {
    }

    public void m_142711_(float progress) {
    }

    public void m_6451_(BossBarColor color) {
    }

    public void m_5648_(BossBarOverlay overlay) {
    }

    /** Darkens the sky while the bar shows; answers this bar. */
    public BossEvent m_7003_(boolean darken) {
        return this;
    }

    public enum BossBarColor {
        PURPLE,
        RED
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_10
    }
}
