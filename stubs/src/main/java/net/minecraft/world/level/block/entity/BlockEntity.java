// Stand-in for Minecraft 1.20.1's BlockEntity (with Forge 47's additions): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** Data kept at one block position: its level, position, state, and what subclasses save to a tag. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    public Level f_58857_;
    public final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** Plumbing: the type this block entity was made with. */
    public BlockEntityType<?> type() {
        return type;
    }

    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** Plumbing: places the block entity in a level (the level calls it). */
    public void setLevel(Level level) {
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    /** Plumbing: the level hands over the state now at the position. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /** setChanged: the stand-in writes no world to disk, so nothing is marked. */
    public void m_6596_() {
    }

    /** Plumbing: whether m_7651_ took it out of its level. */
    public boolean removed() {
        return f_58859_;
    }

    public void m_7651_() {
        this.f_58859_ = true;
        invalidateCaps();
    }

    /** Reads the data written by m_183515_ (and Forge's persistent data). */
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
    }

    /** Writes the subclass's data into tag (and Forge's persistent data). */
    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
    }

    /** Handles a block event (m_7696_ of the level); none is known here. */
    public boolean m_7531_(int id, int param) {
        return false;
    }

    /** Forge: data mods keep on the block entity, saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** The tag sent to clients in a chunk; empty unless overridden. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** The packet sent to clients when the block is updated; none unless overridden. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    // Forge's block entity extensions.

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    public void onLoad() {
    }

    public void onChunkUnloaded() {
    }

    public void invalidateCaps() {
    }

    public void reviveCaps() {
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_.m_7918_(-1, 0, -1), f_58858_.m_7918_(2, 2, 2));
    }
}
