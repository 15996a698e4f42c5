// Stand-in for Minecraft 1.20.1's BlockState: only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one value for each of its properties; StateDefinition makes one instance per combination. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<?, ?> definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public boolean m_60795_() {
        return block instanceof AirBlock;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /** The state holding value for property and the same values otherwise. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.values().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.state(next);
    }

    /** Plumbing: whether the block keeps a block entity. */
    public boolean hasBlockEntity() {
        // Tests for BaseEntityBlock, unlike Minecraft, which tests for EntityBlock, so a block
        // that implements EntityBlock without extending BaseEntityBlock has no block entity here.
        return block instanceof BaseEntityBlock;
    }

    /** Plumbing: the property values. */
    public Map<Property<?>, Comparable<?>> values() {
        return values;
    }

    /** Air, fluids and replaceable blocks can be placed over. */
    public boolean m_247087_() {
        return m_60795_() || m_278721_() || block.properties().isReplaceable();
    }

    public boolean m_60629_(BlockPlaceContext context) {
        // Ignores the placement context and asks no block, unlike Minecraft, which asks the block,
        // so that a slab or snow layer can take a block placed into it.
        return m_247087_();
    }

    /** A liquid block (water, lava). */
    public boolean m_278721_() {
        return block instanceof LiquidBlock;
    }

    /** Solid: entities stand on it and it is not replaceable. */
    public boolean m_280296_() {
        return !m_60795_() && !m_247087_() && block.properties().hasCollision();
    }


    public int m_60791_() {
        return block.properties().lightEmission(this);
    }

    /** How much light the block stops: 15 for opaque blocks, 0 for those letting sky light through, else 1. */
    public int m_60792_(BlockGetter level, BlockPos pos) {
        if (m_60631_(level, pos)) return 0;
        // Gives 15 from canOcclude alone, unlike Minecraft, which gives 15 only when the state
        // renders as a full solid block, so a non-full block that occludes stops all light here.
        return block.properties().canOcclude() ? 15 : 1;
    }

    public boolean m_60631_(BlockGetter level, BlockPos pos) {
        return block.m_7420_(this, level, pos);
    }

    /** A full opaque block. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return block.properties().canOcclude() && isFullBox(m_60812_(level, pos));
    }

    /** Whether the block's collision shape covers the whole face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // Each box must cover the face by itself, unlike Minecraft, which tests the block's whole
        // support shape, so a face covered only by several boxes together is not sturdy here.
        for (AABB b : m_60812_(level, pos).boxes()) {
            boolean spansX = b.minX <= 0 && b.maxX >= 1;
            boolean spansY = b.minY <= 0 && b.maxY >= 1;
            boolean spansZ = b.minZ <= 0 && b.maxZ >= 1;
            boolean ok = switch (face) {
                case UP -> b.maxY >= 1 && spansX && spansZ;
                case DOWN -> b.minY <= 0 && spansX && spansZ;
                case NORTH -> b.minZ <= 0 && spansX && spansY;
                case SOUTH -> b.maxZ >= 1 && spansX && spansY;
                case WEST -> b.minX <= 0 && spansY && spansZ;
                case EAST -> b.maxX >= 1 && spansY && spansZ;
            };
            if (ok) return true;
        }
        return false;
    }

    private static boolean isFullBox(VoxelShape shape) {
        for (AABB b : shape.boxes()) {
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        }
        return false;
    }

    public int m_60674_(Level level, BlockPos pos) {
        return block.m_6782_(this, level, pos);
    }

    public void m_60682_(Level level, BlockPos pos, Entity entity) {
        block.m_7892_(this, level, pos, entity);
    }

    public int m_60746_(BlockGetter level, BlockPos pos, Direction side) {
        return block.m_6378_(this, level, pos, side);
    }

    public int m_60775_(BlockGetter level, BlockPos pos, Direction side) {
        return block.m_6376_(this, level, pos, side);
    }

    // Forge's block state extensions: each asks the block.

    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        return block.canHarvestBlock(this, level, pos, player);
    }

    public float[] getBeaconColorMultiplier(LevelReader level, BlockPos pos, BlockPos beaconPos) {
        return block.getBeaconColorMultiplier(this, level, pos, beaconPos);
    }

    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) {
        return block.getExplosionResistance(this, level, pos, explosion);
    }

    public int getFireSpreadSpeed(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getFireSpreadSpeed(this, level, pos, direction);
    }

    public int getFlammability(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getFlammability(this, level, pos, direction);
    }

    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction direction) {
        return block.isFlammable(this, level, pos, direction);
    }

    public int getLightEmission(BlockGetter level, BlockPos pos) {
        return block.getLightEmission(this, level, pos);
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return block.getSoundType(this, level, pos, entity);
    }

    public boolean isConduitFrame(LevelReader level, BlockPos pos, BlockPos conduit) {
        return block.isConduitFrame(this, level, pos, conduit);
    }

    public boolean isLadder(LevelReader level, BlockPos pos, LivingEntity entity) {
        return block.isLadder(this, level, pos, entity);
    }

    public boolean isPortalFrame(BlockGetter level, BlockPos pos) {
        return block.isPortalFrame(this, level, pos);
    }

    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.m_5940_(this, level, pos, context);
    }


    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.m_5939_(this, level, pos, context);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60742_(level, pos, CollisionContext.empty());
    }

    public VoxelShape m_60771_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.m_5909_(this, level, pos, context);
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** Plumbing: the fluid in the state. */
    public FluidState fluidState() {
        return block.m_5888_(this);
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.properties().destroyTime();
    }

    public SoundType m_60827_() {
        return block.properties().soundType();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
