// Stand-in for Minecraft 1.20.1's ResourceManager: only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

// Finds resources on the classpath under assets/<namespace>/<path>.
public class ResourceManager {
    public ResourceManager() {
    }

    // getResource
    public Optional<Resource> m_213713_(ResourceLocation location) {
        URL url = ResourceManager.class.getClassLoader()
                .getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }
}
