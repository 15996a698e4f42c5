// Stand-in for Forge 47's NetworkDirection: only the members this mod names.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
