// Stand-in for Minecraft 1.20.1's ClientLevel: only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The client's copy of the overworld (client side). */
public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();

    public ClientLevel() {
        super(Level.f_46428_, true);
    }

    /** Puts an entity into the level under the given id. */
    public void m_104627_(int id, Entity entity) {
        entity.m_20234_(id);
        m_7967_(entity);
    }

    /**
     * An entity by id: the client's own, else (singleplayer, one JVM) the integrated server's entity
     * of this dimension, standing in for the copy the server would have sent.
     */
    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        if (own != null) {
            return own;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerLevel level = server == null ? null : server.m_129880_(m_46472_());
        return level == null ? null : level.m_6815_(id);
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }
}
