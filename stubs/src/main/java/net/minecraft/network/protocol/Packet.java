// Stand-in for Minecraft 1.20.1's Packet: only the members this mod calls.
package net.minecraft.network.protocol;

// A packet for a listener of type T; here packets are plain holders of what they carry.
public interface Packet<T> {
}
