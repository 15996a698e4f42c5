// Stand-in for Minecraft 1.20.1's DefaultPlayerSkin: only the members this mod calls.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** The two built-in skins; a UUID picks one by the parity of its hash. */
public class DefaultPlayerSkin {
    private static final ResourceLocation WIDE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    public static ResourceLocation m_118626_() {
        return WIDE;
    }

    public static ResourceLocation m_118627_(UUID id) {
        return (id.hashCode() & 1) == 0 ? WIDE : SLIM;
    }
}
