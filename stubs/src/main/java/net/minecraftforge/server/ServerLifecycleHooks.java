// Stand-in for Forge 47's ServerLifecycleHooks: only the members this mod calls.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    /** The running server, or null when none was made. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Plumbing: a MinecraftServer calls this when it is made (and with null when it stops). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
