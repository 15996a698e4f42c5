// Stand-in for Minecraft 1.20.1's SoundType: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds a block makes, with their volume and pitch. */
public class SoundType {
    /** Plumbing: stone, the sound of blocks made with no other. */
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "stone");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;

    /** Plumbing: the sounds block.NAME.break / place / hit. */
    public SoundType(float volume, float pitch, String name) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".break"));
        this.placeSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".place"));
        this.hitSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".hit"));
    }

    public float m_56773_() {
        return volume;
    }

    public float m_56774_() {
        return pitch;
    }

    public SoundEvent m_56775_() {
        return breakSound;
    }

    public SoundEvent m_56777_() {
        return placeSound;
    }

    public SoundEvent m_56778_() {
        return hitSound;
    }
}
