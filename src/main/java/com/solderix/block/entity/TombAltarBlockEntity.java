/*
 * Keeps one ItemStack as the altar's displayed mask, saves it under the "DisplayedMask" key and
 * mirrors it to clients. setDisplayedMask stores the result of m_41777_, calls m_6596_, then calls
 * m_7260_ with flag 3 when f_58857_ is set and its f_46443_ flag is false. m_183515_ writes the
 * key and m_142466_ reads it back; the update tag, the data packet and both client handlers all go
 * through these two methods.
 */
package com.solderix.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class TombAltarBlockEntity extends BlockEntity {
    /**
     * Starts as ItemStack.f_41583_, the same value m_142466_ falls back to when the key is
     * missing.
     */
    private ItemStack displayedMask = ItemStack.f_41583_;

    public TombAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TOMB_ALTAR_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStack getDisplayedMask() {
        return displayedMask;
    }

    public void setDisplayedMask(ItemStack mask) {
        // Stores the result of m_41777_ rather than the caller's stack itself.
        this.displayedMask = mask.m_41777_();
        m_6596_();
        // Skipped while the entity has no level and whenever f_46443_ is true. The same state is
        // passed as both the old and the new value, along with flag 3.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The else branch matters because m_183515_ leaves the key out when m_41619_ is true. A
        // tag without DisplayedMask therefore means the mask should be cleared, not kept.
        if (tag.m_128441_("DisplayedMask")) {
            displayedMask = ItemStack.m_41712_(tag.m_128469_("DisplayedMask"));
        } else {
            displayedMask = ItemStack.f_41583_;
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Writes nothing for a stack where m_41619_ is true, and m_142466_ reads that absence back
        // as f_41583_.
        if (!displayedMask.m_41619_()) {
            CompoundTag maskTag = new CompoundTag();
            displayedMask.m_41739_(maskTag);
            tag.m_128365_("DisplayedMask", maskTag);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // A null tag leaves the current mask untouched. Otherwise the tag goes through m_142466_,
        // so a tag without DisplayedMask resets the mask.
        if (pkt.m_131708_() != null) {
            m_142466_(pkt.m_131708_());
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }
}
