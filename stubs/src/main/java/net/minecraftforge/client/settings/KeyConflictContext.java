// Stand-in for Forge 47's KeyConflictContext: only the members this mod calls.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** When a key mapping is live: IN_GAME while no screen is open. */
public enum KeyConflictContext {
    IN_GAME;

    public boolean isActive() {
        return Minecraft.m_91087_().screen == null;
    }
}
