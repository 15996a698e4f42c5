// Stand-in for Minecraft 1.20.1's ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public ListTag() {
    }

    @Override
    public Tag get(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Any tag type is accepted here, whereas the game's ListTag throws
     * UnsupportedOperationException when a tag's type differs from the list's element type.
     */
    @Override
    public Tag set(int i, Tag tag) {
        return items.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        items.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        return items.remove(i);
    }

    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    public String m_128778_(int i) {
        if (i >= 0 && i < items.size() && items.get(i) instanceof StringTag s) {
            return s.value();
        }
        return "";
    }

    // Type id of the elements (0 when empty), used by CompoundTag.m_128437_.
    byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) {
            copy.items.add(t.m_6426_());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
