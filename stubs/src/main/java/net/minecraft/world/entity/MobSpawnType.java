// Stand-in for Minecraft 1.20.1's MobSpawnType: only the members this mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    SPAWN_EGG
}
