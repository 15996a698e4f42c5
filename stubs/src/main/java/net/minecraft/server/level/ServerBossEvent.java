// Stand-in for Minecraft 1.20.1's ServerBossEvent: only the members this mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

// A boss bar shown to the players added to it.
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    // addPlayer
    public void m_6543_(ServerPlayer player) {
        players.add(player);
    }

    // removePlayer
    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }

    // removeAllPlayers
    public void m_7706_() {
        players.clear();
    }

    // getPlayers
    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }
}
