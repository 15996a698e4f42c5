// Stand-in for Minecraft 1.20.1's DimensionDataStorage: only the members this mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved data of a level, one instance per name; saved tags are kept so a reload reads them back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** The data under name: the one already there, else loaded from its saved tag, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? load.apply(tag) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Plumbing: writes every dirty data to its tag. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (e.getValue().isDirty()) {
                saved.put(e.getKey(), e.getValue().m_7176_(new CompoundTag()));
                e.getValue().setDirty(false);
            }
        }
    }

    /** Plumbing: saves, then forgets the loaded instances, so the next m_164861_ loads from the tags. */
    public void reload() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            saved.put(e.getKey(), e.getValue().m_7176_(new CompoundTag()));
        }
        cache.clear();
    }
}
