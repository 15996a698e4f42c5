package com.solderix;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Starts the game as the tests play it: the mod loaded once (singleplayer), a fresh server, a player on a block of ground. */
final class TestGame {
    final MinecraftServer server;
    final ServerPlayer player;

    TestGame() {
        ModLoader.load(Dist.CLIENT);
        server = new MinecraftServer();
        player = server.addPlayer("Dev");
        server.m_129783_().m_46597_(player.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_()); // the ground it stands on
    }

    /** Runs a command as the player and answers the text of the last thing the player was told. */
    String command(String line) {
        server.runCommand(player, line);
        return told();
    }

    /** The text of the last thing the player was told ("" when nothing). */
    String told() {
        var told = player.sentMessages();
        return told.isEmpty() ? "" : told.get(told.size() - 1).getString();
    }

    /** The player's mask capability. */
    static PlayerMaskCapability cap(Player player) {
        return player.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().orElseThrow();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
