/*
 * Block entity for the sky simulation block that keeps no fields of its own and reads its mode
 * from SIM_MODE. m_5995_ fills a fresh tag through m_183515_, and m_58483_ wraps this entity in a
 * ClientboundBlockEntityDataPacket. What reaches the client is therefore whatever the inherited
 * m_183515_ writes.
 */
package com.solderix.block.entity;

import com.solderix.block.custom.SkySimulationBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SkySimulationBlockEntity extends BlockEntity {

    public SkySimulationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SKY_SIMULATION_BE.get(), pos, state);
    }

    /**
     * Reads SIM_MODE only after m_61138_ confirms it is present and returns 0 otherwise, so
     * callers get a number even for a state lacking the property.
     */
    public int getMode() {
        if (m_58900_().m_61138_(SkySimulationBlock.SIM_MODE)) {
            return m_58900_().m_61143_(SkySimulationBlock.SIM_MODE);
        }
        return 0;
    }

    @Override
    public CompoundTag m_5995_() {
        // This class does not override m_183515_, so only the superclass adds entries to this tag.
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
