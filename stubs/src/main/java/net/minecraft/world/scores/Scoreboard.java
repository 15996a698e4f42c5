// Stand-in for Minecraft 1.20.1's Scoreboard: only the members this mod calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOfMember = new HashMap<>();

    public Scoreboard() {
    }

    // getPlayerTeam
    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    // addPlayerTeam
    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    // addPlayerToTeam: a member belongs to one team at a time.
    public boolean m_6546_(String member, PlayerTeam team) {
        PlayerTeam old = teamOfMember.get(member);
        if (old != null) {
            old.members().remove(member);
        }
        teamOfMember.put(member, team);
        team.members().add(member);
        return true;
    }

    // removePlayerFromTeam
    public void m_6519_(String member, PlayerTeam team) {
        if (teamOfMember.get(member) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        }
        teamOfMember.remove(member);
        team.members().remove(member);
    }

    // The team a member is on, or null.
    public PlayerTeam teamOf(String member) {
        return teamOfMember.get(member);
    }
}
