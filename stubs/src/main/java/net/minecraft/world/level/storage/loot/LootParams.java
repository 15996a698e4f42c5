// Stand-in for Minecraft 1.20.1's LootParams: only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** What a loot roll knows about: the level. */
public class LootParams {
    private final ServerLevel level;

    LootParams(ServerLevel level) {
        this.level = level;
    }

    /** Plumbing: the level. */
    public ServerLevel level() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** Plumbing: the level. */
        public ServerLevel level() {
            return level;
        }

        /** Plumbing: the params. */
        public LootParams build() {
            return new LootParams(level);
        }
    }
}
