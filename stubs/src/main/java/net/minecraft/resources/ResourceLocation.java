// Stand-in for Minecraft 1.20.1's ResourceLocation: only the members this mod calls.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = check(namespace, "abcdefghijklmnopqrstuvwxyz0123456789_.-", "namespace", namespace, path);
        this.path = check(path, "abcdefghijklmnopqrstuvwxyz0123456789_.-/", "path", namespace, path);
    }

    /** "namespace:path", or "path" alone for the minecraft namespace. */
    public ResourceLocation(String id) {
        this(id.indexOf(':') <= 0 ? "minecraft" : id.substring(0, id.indexOf(':')),
                id.indexOf(':') < 0 ? id : id.substring(id.indexOf(':') + 1));
    }

    /** Lower-case letters, digits and a few marks only, as in the game (which throws on others). */
    private static String check(String part, String allowed, String what, String namespace, String path) {
        for (int i = 0; i < part.length(); i++) {
            if (allowed.indexOf(part.charAt(i)) < 0) {
                throw new IllegalArgumentException("Non [a-z0-9_.-] character in " + what + " of location: " + namespace + ":" + path);
            }
        }
        return part;
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
