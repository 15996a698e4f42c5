// Stand-in for Minecraft 1.20.1's Resource: only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// A file of a resource pack: here, a classpath resource.
public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    // open
    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }
}
