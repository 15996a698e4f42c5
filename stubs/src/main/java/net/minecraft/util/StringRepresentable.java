// Stand-in for Minecraft 1.20.1's StringRepresentable: only the members this mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    /** The lower-case name a block state property writes for this value. */
    String m_7912_();
}
