// Stand-in for Minecraft 1.20.1's ClientPacketListener: only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;

/** The client's connection: it keeps the player list (tab list) by UUID. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft minecraft) {
    }

    /** Plumbing: a player joined the tab list. */
    public void addPlayer(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }

    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }

    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo info : players.values()) {
            if (info.profile().getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
