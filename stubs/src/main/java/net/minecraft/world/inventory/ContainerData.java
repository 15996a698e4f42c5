// Stand-in for Minecraft 1.20.1's ContainerData: only the members this mod calls.
package net.minecraft.world.inventory;

/** Numbers a menu shows (progress, fuel), read and written by index. */
public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
