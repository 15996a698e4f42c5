// Stand-in for Minecraft 1.20.1's Connection: only the members this mod calls.
package net.minecraft.network;

// The network link a data packet came over; nothing travels over it here.
public class Connection {
    public Connection() {
    }
}
