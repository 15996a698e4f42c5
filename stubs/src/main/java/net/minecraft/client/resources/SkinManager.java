// Stand-in for Minecraft 1.20.1's SkinManager: only the members this mod calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

/** No skin server here: every profile has the default skin for its UUID. */
public class SkinManager {
    public ResourceLocation m_240306_(GameProfile profile) {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
