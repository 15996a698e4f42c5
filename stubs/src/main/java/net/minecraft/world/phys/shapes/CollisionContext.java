// Stand-in for Minecraft 1.20.1's CollisionContext: only the members this mod calls.
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; the mod's shapes do not ask, so it names nobody. */
public interface CollisionContext {
    /** Plumbing: the context of no entity. */
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
