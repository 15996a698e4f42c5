// Stand-in for Minecraft 1.20.1's LootParams: only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** What a block's drops are worked out with (its level); the mod's drops read none of it. */
public class LootParams {
    public static class Builder {
        public Builder(ServerLevel level) {
        }
    }
}
