// Stand-in for Minecraft 1.20.1's BossEvent: only the members this mod calls.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/** A boss bar: name, progress, colour and style. */
public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    public void m_5648_(BossBarOverlay overlay) {
        this.overlay = overlay;
    }

    /** Darkens the sky while the bar shows; answers this bar. */
    public BossEvent m_7003_(boolean darken) {
        this.darkenScreen = darken;
        return this;
    }

    /** Plumbing: the bar's state, for tests. */
    public float progress() {
        return progress;
    }

    public Component name() {
        return name;
    }

    public BossBarColor color() {
        return color;
    }

    public BossBarOverlay overlay() {
        return overlay;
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
