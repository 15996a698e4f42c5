/*
 * Pairs rift entities that share a pair id. The first live rift to register waits in a static map;
 * when a second live rift with the same id registers, each end receives the other's dimension and
 * position as its return destination, then both play sounds and particles and nearby players get a
 * message. The map is shared by all callers and is a concurrent map; unregistering removes an
 * entry only when the caller's rift is the one stored.
 */
package com.solderix.world;

import com.solderix.entity.custom.DimensionalRiftEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class LinkedRiftManager {
    /**
     * Maps pair id to the waiting rift; linking does not remove the entry, so a later rift with
     * the same id pairs with the same stored rift.
     */
    private static final Map<String, DimensionalRiftEntity> ACTIVE_PAIRS = new ConcurrentHashMap<>();

    public static void registerLinkedRift(String pairId, DimensionalRiftEntity rift) {
        // Null or empty ids and null or non-alive rifts are ignored.
        if (pairId == null || pairId.isEmpty() || rift == null || !rift.m_6084_()) {
            return;
        }

        // The second rift of a pair links both ends to each other; the first one waits in the map
        DimensionalRiftEntity existing = ACTIVE_PAIRS.get(pairId);
        // A dead stored rift, or the same rift registering again, falls through to the put, which
        // replaces the stale entry.
        if (existing != null && existing.m_6084_() && existing != rift) {
            existing.setReturnDestination(rift.m_9236_().m_46472_(), rift.m_20185_(), rift.m_20186_(), rift.m_20189_());
            rift.setReturnDestination(existing.m_9236_().m_46472_(), existing.m_20185_(), existing.m_20186_(), existing.m_20189_());

            playLinkEffects(existing);
            playLinkEffects(rift);

            // Players within 16 blocks of each end's bounding box receive the message, with the
            // true flag passed on every send.
            if (rift.m_9236_() instanceof ServerLevel riftLevel) {
                List<Player> players = riftLevel.m_45976_(Player.class, rift.m_20191_().m_82400_(16.0));
                for (Player p : players) {
                    p.m_5661_(Component.m_237115_("message.solderix.rift_portal_opened"), true);
                }
            }
            if (existing.m_9236_() instanceof ServerLevel existingLevel) {
                List<Player> players = existingLevel.m_45976_(Player.class, existing.m_20191_().m_82400_(16.0));
                for (Player p : players) {
                    p.m_5661_(Component.m_237115_("message.solderix.rift_portal_opened"), true);
                }
            }
        } else {
            ACTIVE_PAIRS.put(pairId, rift);
        }
    }

    public static void unregisterLinkedRift(String pairId, DimensionalRiftEntity rift) {
        if (pairId == null || pairId.isEmpty()) {
            return;
        }
        DimensionalRiftEntity current = ACTIVE_PAIRS.get(pairId);
        // Identity comparison, so a rift that is not the stored one cannot remove another rift's
        // entry.
        if (current == rift) {
            ACTIVE_PAIRS.remove(pairId);
        }
    }

    private static void playLinkEffects(DimensionalRiftEntity rift) {
        if (rift.m_9236_() instanceof ServerLevel riftLevel) {
            riftLevel.m_5594_(null, rift.m_20183_(), SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2F, 1.6F);
            riftLevel.m_5594_(null, rift.m_20183_(), SoundEvents.f_12288_, SoundSource.BLOCKS, 1.0F, 1.4F);
            for (int i = 0; i < 40; i++) {
                // Forty rounds, each placing two particles within 0.4 blocks of the rift
                // horizontally and up to 2 blocks above it.
                double px = rift.m_20185_() + (riftLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                double py = rift.m_20186_() + riftLevel.f_46441_.m_188500_() * 2.0;
                double pz = rift.m_20189_() + (riftLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                riftLevel.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.0D, 0.04D, 0.0D, 0.05D);
                riftLevel.m_8767_(ParticleTypes.f_123789_, px, py, pz, 1, 0.0D, 0.04D, 0.0D, 0.05D);
            }
        }
    }
}
