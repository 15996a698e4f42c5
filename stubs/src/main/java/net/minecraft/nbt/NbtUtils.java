// Stand-in for Minecraft 1.20.1's NbtUtils: only the members this mod calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    private NbtUtils() {
    }

    // writeBlockState: {Name: "<block id>", Properties: {<property>: "<value>"...}}. A block that
    // is not registered (a plain vanilla constant here) has no name, so its state number of this
    // run (Block.m_49956_) is kept under "StateId" instead.
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation name = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (name != null) {
            tag.m_128359_("Name", name.toString());
        } else {
            tag.m_128405_("StateId", Block.m_49956_(state));
        }
        if (!state.values().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.values().entrySet()) {
                props.m_128359_(e.getKey().name(), valueName(e.getValue()));
            }
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    // readBlockState: the named block's default state with the stored property values; air when
    // the block is unknown.
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) {
            return tag.m_128441_("StateId") ? Block.m_49803_(tag.m_128451_("StateId")) : Blocks.f_50016_.m_49966_();
        }
        Optional<Block> block = blocks.lookup(new ResourceLocation(tag.m_128461_("Name")));
        if (block.isEmpty()) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.get().m_49966_();
        if (tag.m_128425_("Properties", 10)) {
            CompoundTag props = tag.m_128469_("Properties");
            for (Property<?> p : block.get().m_49965_().properties()) {
                if (props.m_128425_(p.name(), 8)) {
                    state = withValue(state, p, props.m_128461_(p.name()));
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        for (T value : property.values()) {
            if (valueName(value).equals(name)) {
                return state.m_61124_(property, value);
            }
        }
        return state;
    }

    private static String valueName(Object value) {
        if (value instanceof StringRepresentable s) {
            return s.m_7912_();
        }
        if (value instanceof Enum<?> e) {
            return e.name().toLowerCase(java.util.Locale.ROOT);
        }
        return String.valueOf(value);
    }
}
