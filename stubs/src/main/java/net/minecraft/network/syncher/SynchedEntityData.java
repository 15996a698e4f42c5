// Stand-in for Minecraft 1.20.1's SynchedEntityData: only the members this mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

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

    // Plumbing: takes the other data's values (a client's copy of a server entity); a stack is
    // copied, and kept where it already matches.
    public void assignValues(SynchedEntityData from) {
        from.values.forEach((id, value) -> {
            if (value instanceof ItemStack stack) {
                Object mine = values.get(id);
                if (!(mine instanceof ItemStack had && ItemStack.m_150942_(had, stack) && had.m_41613_() == stack.m_41613_())) {
                    values.put(id, stack.m_41777_());
                }
            } else {
                values.put(id, value);
            }
        });
    }
}
