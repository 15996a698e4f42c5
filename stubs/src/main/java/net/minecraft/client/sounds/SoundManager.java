// Stand-in for Minecraft 1.20.1's SoundManager: only the members this mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Keeps what was played and what is still playing (no audio: a sound plays until stopped). */
public class SoundManager {
    public final List<SimpleSoundInstance> played = new ArrayList<>();
    private final List<SimpleSoundInstance> playing = new ArrayList<>();
    public boolean paused;

    public void m_120367_(SimpleSoundInstance sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void m_120399_(SimpleSoundInstance sound) {
        playing.remove(sound);
    }

    public boolean m_120403_(SimpleSoundInstance sound) {
        return playing.contains(sound);
    }

    public void m_120391_() {
        paused = true;
    }

    public void m_120407_() {
        paused = false;
    }
}
