// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

// A player's game mode.
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    // getGameModeForPlayer
    public GameType m_9290_() {
        return gameType;
    }

    void set(GameType type) {
        this.gameType = type;
    }
}
