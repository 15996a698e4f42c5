// Stand-in for Minecraft 1.20.1's SynchedEntityData: only the members this mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

// The values an entity defines for its synched data slots; set then get reads them back.
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    // defineId: every accessor gets an id of its own.
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    // define: the starting value of a slot.
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor.getId(), value);
    }

    // get
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.getId())) {
            throw new IllegalArgumentException("Synched data slot " + accessor.getId() + " was never defined for " + entity);
        }
        return (T) values.get(accessor.getId());
    }

    // set
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.getId())) {
            throw new IllegalArgumentException("Synched data slot " + accessor.getId() + " was never defined for " + entity);
        }
        values.put(accessor.getId(), value);
    }

    public Entity entity() {
        return entity;
    }
}
