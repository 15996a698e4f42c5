/*
 * Persists two server-wide values in the overworld's data storage: whether the masquerade is
 * active, and the last day number on which it was triggered. Reach it through get. Each setter
 * marks the data dirty so the next save writes it.
 */
package com.solderix.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class BloodMasqueradeSavedData extends SavedData {
    private boolean active = false;
    /**
     * Starts at -1 and stays there until setLastTriggeredDay is called.
     */
    private long lastTriggeredDay = -1;

    public static BloodMasqueradeSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                BloodMasqueradeSavedData::load,
                BloodMasqueradeSavedData::new,
                "solderix_blood_masquerade"
        );
    }

    public static BloodMasqueradeSavedData load(CompoundTag tag) {
        BloodMasqueradeSavedData data = new BloodMasqueradeSavedData();
        data.active = tag.m_128471_("Active");
        // If the tag has no "LastTriggeredDay" key, this reads 0 rather than -1.
        data.lastTriggeredDay = tag.m_128454_("LastTriggeredDay");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Active", active);
        tag.m_128356_("LastTriggeredDay", lastTriggeredDay);
        return tag;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        m_77762_();
    }

    public long getLastTriggeredDay() {
        return lastTriggeredDay;
    }

    public void setLastTriggeredDay(long day) {
        this.lastTriggeredDay = day;
        m_77762_();
    }
}
