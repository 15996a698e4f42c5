// Stand-in for Minecraft 1.20.1's PlayerTeam: only the members this mod calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> members = new HashSet<>();
    private ChatFormatting color;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> members() {
        return members;
    }

    // setColor
    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }
}
