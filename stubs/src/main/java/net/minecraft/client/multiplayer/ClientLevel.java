// Stand-in for Minecraft 1.20.1's ClientLevel: only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/** The client's copy of the level its player is in (client side): what the server sent it, and its own entities. */
public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Puts an entity into the level under the given id. */
    public void m_104627_(int id, Entity entity) {
        entity.m_20234_(id);
        m_7967_(entity);
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }
}
