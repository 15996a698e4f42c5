// Stand-in for Minecraft 1.20.1's EntitySelector: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> f_20402_ = Entity::m_6084_;

    private EntitySelector() {
    }
}
