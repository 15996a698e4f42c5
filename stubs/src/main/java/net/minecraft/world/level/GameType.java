// Stand-in for Minecraft 1.20.1's GameType: only the members this mod calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL(0),
    CREATIVE(1),
    ADVENTURE(2),
    SPECTATOR(3);

    private final int id;

    GameType(int id) {
        this.id = id;
    }

    public int m_46392_() {
        return id;
    }

    /** The mode with that number; survival for an unknown number. */
    public static GameType m_46393_(int id) {
        for (GameType t : values()) {
            if (t.id == id) return t;
        }
        return SURVIVAL;
    }
}
