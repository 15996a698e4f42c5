// Stand-in for Minecraft 1.20.1's Tag: only the members this mod calls.
package net.minecraft.nbt;

public interface Tag {
    // Type id as the mod passes it to m_128425_/m_128437_ (8 string, 9 list, 10 compound; 99 any number).
    byte getId();

    Tag m_6426_();
}
