// Stand-in for Minecraft 1.20.1's CommandSourceStack: only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Who runs a command: a player (or none, for the server itself) with a permission level.
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    // hasPermission
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    // getPlayerOrException
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    // getServer
    public MinecraftServer m_81377_() {
        return server;
    }

    // sendSuccess: the feedback goes to the player who ran the command (if any).
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (player != null) {
            player.m_213846_(message.get());
        }
    }

    // Tells the source a command failed.
    public void sendFailure(Component message) {
        if (player != null) {
            player.m_213846_(message);
        }
    }
}
