// Stand-in for Minecraft 1.20.1's TextureManager: only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Names the dynamic textures registered; nothing draws them. */
public class TextureManager {
    private final Map<String, Integer> counters = new HashMap<>();

    /** Registers under "minecraft:dynamic/NAME_N", N counting from 1 for each name. */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        return new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
    }
}
