// Stand-in for Minecraft 1.20.1's CompoundTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> values = new LinkedHashMap<>();

    public CompoundTag() {
    }

    // A number (type 1 byte/boolean, 3 int, 4 long, 5 float, 6 double) or a UUID (type 11).
    private static final class Value implements Tag {
        final byte type;
        final Object value;

        Value(byte type, Object value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public byte getId() {
            return type;
        }

        @Override
        public Tag m_6426_() {
            return this;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value v && v.type == type && v.value.equals(value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Floats and doubles are cut toward zero here by intValue and longValue, unlike Minecraft,
     * whose float and double tags floor them: a stored -1.5 reads as -1 here and -2 there.
     */
    private Number number(String key) {
        Tag t = values.get(key);
        if (t instanceof Value v && v.value instanceof Number n) {
            return n;
        }
        return 0;
    }

    // put(key, Tag)
    public Tag m_128365_(String key, Tag tag) {
        return values.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        values.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void m_128405_(String key, int value) {
        values.put(key, new Value((byte) 3, value));
    }

    public void m_128356_(String key, long value) {
        values.put(key, new Value((byte) 4, value));
    }

    public void m_128350_(String key, float value) {
        values.put(key, new Value((byte) 5, value));
    }

    public void m_128347_(String key, double value) {
        values.put(key, new Value((byte) 6, value));
    }

    /**
     * A UUID is kept here as one value of type 11, unlike Minecraft, which stores it as an int
     * array tag of four ints.
     */
    public void m_128362_(String key, UUID value) {
        values.put(key, new Value((byte) 11, value));
    }

    // contains(key)
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    // contains(key, type); 99 matches any number.
    public boolean m_128425_(String key, int type) {
        Tag t = values.get(key);
        if (t == null) {
            return false;
        }
        byte id = t.getId();
        if (type == 99) {
            return id >= 1 && id <= 6;
        }
        return id == type;
    }

    // hasUUID
    public boolean m_128403_(String key) {
        Tag t = values.get(key);
        return t instanceof Value v && v.value instanceof UUID;
    }

    public UUID m_128342_(String key) {
        Tag t = values.get(key);
        if (t instanceof Value v && v.value instanceof UUID u) {
            return u;
        }
        throw new IllegalArgumentException("Not a UUID: " + key);
    }

    public boolean m_128471_(String key) {
        // Any nonzero number counts as true here, unlike Minecraft, which reads only the low byte:
        // an int of 256 gives true here and false there.
        return number(key).intValue() != 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        Tag t = values.get(key);
        return t instanceof StringTag s ? s.value() : "";
    }

    // getCompound: the stored compound itself (changes write through), or a fresh empty one.
    public CompoundTag m_128469_(String key) {
        Tag t = values.get(key);
        return t instanceof CompoundTag c ? c : new CompoundTag();
    }

    // getList(key, elementType): the stored list when its elements have that type (or it is empty).
    public ListTag m_128437_(String key, int type) {
        Tag t = values.get(key);
        if (t instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) {
            return l;
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> e : values.entrySet()) {
            copy.values.put(e.getKey(), e.getValue().m_6426_());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
