// Stand-in for Minecraft 1.20.1's SoundSource: only the members this mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT
}
