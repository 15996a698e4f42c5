// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: only the members this mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

// A growable byte buffer read back in the order it was written. Item stacks and compound tags
// cross it as copies kept beside the bytes (the bytes hold their index).
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;
    private final List<Object> objects = new ArrayList<>();

    public FriendlyByteBuf() {
    }

    private void ensure(int n) {
        if (writerIndex + n > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
        }
    }

    private byte next() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("FriendlyByteBuf: read past the written bytes");
        }
        return data[readerIndex++];
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        ensure(1);
        data[writerIndex++] = (byte) (value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return next() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        ensure(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            data[writerIndex++] = (byte) (value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (next() & 0xFF);
        }
        return v;
    }

    public FriendlyByteBuf writeLong(long value) {
        ensure(8);
        for (int shift = 56; shift >= 0; shift -= 8) {
            data[writerIndex++] = (byte) (value >>> shift);
        }
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (next() & 0xFFL);
        }
        return v;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    // writeUtf
    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length goes out as a fixed four-byte int, while the game writes a VarInt and its
        // readUtf also rejects strings over 32767 characters.
        writeInt(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    // readUtf
    public String m_130277_() {
        int n = readInt();
        if (n < 0 || n > readableBytes()) {
            throw new IndexOutOfBoundsException("FriendlyByteBuf: bad string length " + n);
        }
        String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        return s;
    }

    // writeUUID
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    // readUUID
    public UUID m_130259_() {
        long most = readLong();
        return new UUID(most, readLong());
    }

    // writeBlockPos
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Three four-byte ints, where the game packs the position into one long.
        writeInt(pos.m_123341_());
        writeInt(pos.m_123342_());
        return writeInt(pos.m_123343_());
    }

    // readBlockPos
    public BlockPos m_130135_() {
        int x = readInt();
        int y = readInt();
        return new BlockPos(x, y, readInt());
    }

    // writeEnum
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        // A four-byte ordinal, where the game writes a VarInt.
        return writeInt(value.ordinal());
    }

    // readEnum
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[readInt()];
    }

    // writeNbt (null allowed)
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            return writeInt(-1);
        }
        // The game writes the tag's own bytes, but here only an index into this buffer's object
        // list goes into the bytes.
        objects.add(tag.m_6426_());
        return writeInt(objects.size() - 1);
    }

    // readNbt
    public CompoundTag m_130260_() {
        int i = readInt();
        return i < 0 ? null : ((CompoundTag) objects.get(i)).m_6426_();
    }

    // writeItem
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        // The game writes the item and count as bytes, but here the bytes hold only an index into
        // this buffer's object list.
        objects.add(stack.m_41777_());
        return writeInt(objects.size() - 1);
    }

    // readItem
    public ItemStack m_130267_() {
        return ((ItemStack) objects.get(readInt())).m_41777_();
    }
}
