// Stand-in for Minecraft 1.20.1's DimensionDataStorage: only the members this mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved data of a level, one instance per name. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    /** The data under name: the one already there, else made new (nothing is saved, so nothing is loaded). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            data = create.get();
            cache.put(name, data);
        }
        return (T) data;
    }
}
