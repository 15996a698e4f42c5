// Stand-in for Minecraft 1.20.1's SavedData: only the members this mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data a level keeps under a name; m_7176_ writes it, and m_77762_ marks it to be saved. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        this.dirty = true;
    }

    /** Plumbing: whether it changed since last saved. */
    public boolean isDirty() {
        return dirty;
    }

    /** Plumbing: marks it saved or not. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
