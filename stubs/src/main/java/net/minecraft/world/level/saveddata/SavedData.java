// Stand-in for Minecraft 1.20.1's SavedData: only the members this mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data a level keeps under a name; m_7176_ writes it, and m_77762_ marks it to be saved. */
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty: the stand-in writes no world to disk, so nothing is kept.
    public void m_77762_() {
    }
}
