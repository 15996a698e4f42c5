// Stand-in for Minecraft 1.20.1's OwnableEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_();
}
