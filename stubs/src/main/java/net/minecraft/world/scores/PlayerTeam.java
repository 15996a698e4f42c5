// Stand-in for Minecraft 1.20.1's PlayerTeam: only the members this mod calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private final Set<String> members = new HashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> members() {
        return members;
    }

    // setColor: the colour only tints what is drawn (names, glow outlines), so it is not kept.
    public void m_83351_(ChatFormatting color) {
    }
}
