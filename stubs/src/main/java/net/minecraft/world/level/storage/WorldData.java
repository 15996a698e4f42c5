// Stand-in for Minecraft 1.20.1's WorldData: only the members this mod calls.
package net.minecraft.world.level.storage;

/** The saved world's settings. */
public interface WorldData {
    /** The world's name. */
    String m_5462_();
}
