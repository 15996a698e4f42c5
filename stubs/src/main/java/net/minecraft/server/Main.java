// Stand-in example: does the host's part for the README's start command (not a Minecraft class).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Loads the mod as a singleplayer game would, starts the server with one operator player, prints
 * what the mod registered, then runs each line of standard input as that player's command and
 * prints what the player is told.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        System.out.println("Loaded mod " + ModLoader.modId() + " (" + ModLoader.mod().getClass().getName() + ")");
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) {
            long count = registry.getKeys().stream().filter(k -> k.m_135827_().equals(ModLoader.modId())).count();
            if (count > 0) {
                System.out.println("  " + registry.getRegistryKey().m_135782_().m_135815_() + ": " + count);
            }
        }
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.addPlayer("Dev");
        System.out.println("Player " + player.m_6302_() + " joined; type a command (no leading slash)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            int told = player.sentMessages().size();
            System.out.println("> " + line);
            server.runCommand(player, line.trim());
            server.tick();
            for (Component message : player.sentMessages().subList(told, player.sentMessages().size())) {
                System.out.println(message.getString());
            }
        }
    }
}
