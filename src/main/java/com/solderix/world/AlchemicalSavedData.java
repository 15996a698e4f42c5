/*
 * Keeps one server-wide map from block positions, packed into longs, to the block state each
 * position held before it was transmuted, and stores it in the overworld's data storage so it
 * survives saves. get gives access to the shared instance. load rebuilds the map from the
 * "TransmutedBlocks" list, and m_7176_ writes it back, with each entry holding a position long and
 * a numeric state id. register and remove call m_77762_ so that changes get saved.
 */
package com.solderix.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public class AlchemicalSavedData extends SavedData {
    // Posição (BlockPos.asLong) -> Estado Original
    private final Map<Long, BlockState> transmutedBlocks = new ConcurrentHashMap<>();

    /**
     * Whatever ServerLevel is passed in, the result is the same instance: load is used when saved
     * data exists, and the no-argument constructor otherwise.
     */
    public static AlchemicalSavedData get(ServerLevel level) {
        // SavedData é sempre salvo no nível "Overworld"
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                AlchemicalSavedData::load,
                AlchemicalSavedData::new,
                "solderix_alchemical_blocks"
        );
    }

    public static AlchemicalSavedData load(CompoundTag tag) {
        AlchemicalSavedData data = new AlchemicalSavedData();
        ListTag list = tag.m_128437_("TransmutedBlocks", 10); // 10 = CompoundTag

        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.m_128728_(i);
            long posLong = entryTag.m_128454_("Pos");
            int stateId = entryTag.m_128451_("OriginalState");
            
            // Recuperar estado com verificação null
            BlockState state = Block.m_49803_(stateId);
            // Air states are dropped here, as register does, so the map holds only non-air states.
            if (state != null && !state.m_60795_()) {
                data.transmutedBlocks.put(posLong, state);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, BlockState> entry : transmutedBlocks.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Pos", entry.getKey());
            // The state is saved as its numeric id, and load turns it back with m_49803_.
            entryTag.m_128405_("OriginalState", Block.m_49956_(entry.getValue()));
            list.add(entryTag);
        }
        tag.m_128365_("TransmutedBlocks", list);
        return tag;
    }

    public void register(BlockPos pos, BlockState originalState) {
        // NULL SAFETY: Verificar se estado é válido antes de armazenar
        if (originalState == null || originalState.m_60795_()) {
            return; // Não armazenar AIR ou null
        }
        // The packed long is also the key used by getOriginalState, remove and has.
        transmutedBlocks.put(pos.m_121878_(), originalState);
        m_77762_(); // Marca para salvar
    }

    public BlockState getOriginalState(BlockPos pos) {
        return transmutedBlocks.get(pos.m_121878_());
    }

    public void remove(BlockPos pos) {
        // Data is marked dirty only when an entry was really removed, so removing an unknown
        // position triggers no save.
        if (transmutedBlocks.remove(pos.m_121878_()) != null) {
            m_77762_();
        }
    }

    public boolean has(BlockPos pos) {
        return transmutedBlocks.containsKey(pos.m_121878_());
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public Map<Long, BlockState> getAll() {
        return transmutedBlocks;
    }
}
