// Stand-in for Minecraft 1.20.1's TagKey: only the members this mod calls.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

/** A named group of registry entries; the stand-in keeps the members with the key (plumbing). */
public class TagKey<T> {
    private final Set<Object> members = new HashSet<>();

    /** Plumbing: puts an entry in this tag (the owner of the entry's constants fills it). */
    public TagKey<T> add(T value) {
        members.add(value);
        return this;
    }

    /** Plumbing: whether the entry is in this tag. */
    public boolean contains(Object value) {
        return members.contains(value);
    }
}
