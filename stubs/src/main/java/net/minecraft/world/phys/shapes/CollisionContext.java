// Stand-in for Minecraft 1.20.1's CollisionContext: only the members this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who a shape is asked for: an entity, or nobody. */
public interface CollisionContext {
    /** Plumbing: the entity the shape is asked for, or null. */
    Entity entity();

    /** Plumbing: the context of no entity. */
    static CollisionContext empty() {
        return () -> null;
    }

    /** Plumbing: the context of an entity. */
    static CollisionContext of(Entity entity) {
        return () -> entity;
    }
}
