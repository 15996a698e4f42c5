/*
 * Keeps, for each player UUID, a list of named anchor entries as world saved data; each entry
 * holds an id, an integer type, a dimension string, a position and an optional entity UUID. get
 * returns one shared instance from the overworld's data storage under "solderix_soul_anchors",
 * whichever level is passed in. load and m_7176_ mirror one another: both use a "Players" list of
 * compounds, each carrying a UUID and an "Anchors" list of AnchorEntry tags. The methods that
 * change anchors flag the data dirty when they add or remove an entry.
 */
package com.solderix.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class SoulAnchorSavedData extends SavedData {

    /**
     * Holds one anchor; save and load use the same keys, so a saved entry reloads with the same
     * field values.
     */
    public static class AnchorEntry {
        public long id;
        public String name;
        public int type;
        public String dim;
        public double x, y, z;
        public UUID entityUUID;

        public AnchorEntry(long id, String name, int type, String dim, double x, double y, double z, UUID entityUUID) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.entityUUID = entityUUID;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Id", id);
            tag.m_128359_("Name", name);
            tag.m_128405_("Type", type);
            tag.m_128359_("Dim", dim);
            tag.m_128347_("X", x);
            tag.m_128347_("Y", y);
            tag.m_128347_("Z", z);
            // The entity UUID is optional: it is written only when set, and load checks for the
            // key first and falls back to null.
            if (entityUUID != null) {
                tag.m_128362_("EntityUUID", entityUUID);
            }
            return tag;
        }

        public static AnchorEntry load(CompoundTag tag) {
            return new AnchorEntry(
                    tag.m_128454_("Id"),
                    tag.m_128461_("Name"),
                    tag.m_128451_("Type"),
                    tag.m_128461_("Dim"),
                    tag.m_128459_("X"),
                    tag.m_128459_("Y"),
                    tag.m_128459_("Z"),
                    tag.m_128403_("EntityUUID") ? tag.m_128342_("EntityUUID") : null
            );
        }
    }

    /**
     * Maps each player UUID to that player's anchors in the order they were added; getAnchors
     * creates the lists on demand.
     */
    private final Map<UUID, List<AnchorEntry>> playerAnchors = new HashMap<>();

    public static SoulAnchorSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(SoulAnchorSavedData::load, SoulAnchorSavedData::new, "solderix_soul_anchors");
    }

    public static SoulAnchorSavedData load(CompoundTag tag) {
        SoulAnchorSavedData data = new SoulAnchorSavedData();
        ListTag playersList = tag.m_128437_("Players", 10);
        for (int i = 0; i < playersList.size(); i++) {
            CompoundTag pTag = playersList.m_128728_(i);
            UUID pUuid = pTag.m_128342_("UUID");
            List<AnchorEntry> list = new ArrayList<>();
            ListTag anchorsList = pTag.m_128437_("Anchors", 10);
            for (int j = 0; j < anchorsList.size(); j++) {
                list.add(AnchorEntry.load(anchorsList.m_128728_(j)));
            }
            // Each player compound becomes one map entry; if the same UUID appears twice, the list
            // read last replaces the earlier one.
            data.playerAnchors.put(pUuid, list);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playersList = new ListTag();
        for (Map.Entry<UUID, List<AnchorEntry>> entry : playerAnchors.entrySet()) {
            CompoundTag pTag = new CompoundTag();
            pTag.m_128362_("UUID", entry.getKey());
            ListTag anchorsList = new ListTag();
            for (AnchorEntry anchor : entry.getValue()) {
                anchorsList.add(anchor.save());
            }
            pTag.m_128365_("Anchors", anchorsList);
            playersList.add(pTag);
        }
        tag.m_128365_("Players", playersList);
        return tag;
    }

    /**
     * Returns the live list. For an unknown player it creates and stores an empty list without
     * flagging the data dirty, and that player then appears with an empty "Anchors" list in any
     * later save.
     */
    public List<AnchorEntry> getAnchors(UUID playerUuid) {
        return playerAnchors.computeIfAbsent(playerUuid, k -> new ArrayList<>());
    }

    public void addOrUpdateAnchor(UUID playerUuid, AnchorEntry entry) {
        // A location match needs the same dimension and a gap under 0.8 on every axis: an old
        // anchor at (10.5, 64, 10.5) is dropped for a new one at (10.9, 64.2, 10.1), since the
        // gaps are 0.4, 0.2 and 0.4.
        List<AnchorEntry> list = getAnchors(playerUuid);
        // Remove old entry with same ID or at same location
        list.removeIf(a -> a.id == entry.id || 
                      (Math.abs(a.x - entry.x) < 0.8 && Math.abs(a.y - entry.y) < 0.8 && Math.abs(a.z - entry.z) < 0.8 && a.dim.equals(entry.dim)));
        // The new entry is always appended, so an updated anchor moves to the end of the list; the
        // data is flagged dirty even when nothing was removed.
        list.add(entry);
        this.m_77762_();
    }

    public void removeAnchor(UUID playerUuid, long id) {
        List<AnchorEntry> list = getAnchors(playerUuid);
        // Flags the data dirty only when this player actually had an entry with that id.
        if (list.removeIf(a -> a.id == id)) {
            this.m_77762_();
        }
    }

    /**
     * Searches every player's list for the id, so the owner need not be known; an id found under
     * several players is removed from all of them, with one dirty flag for the whole pass.
     */
    public void removeAnchorByPos(long id) {
        boolean changed = false;
        for (List<AnchorEntry> list : playerAnchors.values()) {
            if (list.removeIf(a -> a.id == id)) {
                changed = true;
            }
        }
        if (changed) {
            this.m_77762_();
        }
    }
}
