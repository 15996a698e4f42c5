// Stand-in for Minecraft 1.20.1's LocalPlayer: only the members this mod calls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** The client's own player: what the client tells it (action bar and chat) is kept in order. */
public class LocalPlayer extends AbstractClientPlayer {
    private final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Plumbing: everything the client told its player, in order. */
    public List<Component> sentMessages() {
        return Collections.unmodifiableList(messages);
    }
}
