/*
 * Stores three things in one overworld saved-data instance under "solderix_void_corridor": door
 * bindings keyed by packed block position, a sector number for each player UUID, and a separate
 * running counter for dungeon sectors. load and m_7176_ mirror each other through the
 * "BoundDoors", "PlayerSectors" and "NextDungeonSector" keys. VoidVaultManager uses the player
 * sectors, multiplying each number by 10000 to give every owner's room its own stretch of the X
 * axis. The methods that change data flag it dirty; getDoor only reads.
 */
package com.solderix.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Глобальный менеджер Void Corridor.
 * Хранит номер сектора для каждого игрока, чтобы их участки не пересекались,
 * а также отслеживает связи дверей "вход -> выход".
 */
public class VoidCorridorSavedData extends SavedData {

    /**
     * Destination of a bound door: the target dimension string, position, display name, and
     * whether it is a return door.
     */
    public static class DoorEntry {
        public String targetDim;
        public double targetX, targetY, targetZ;
        public String targetName;
        public boolean isReturnDoor;

        public DoorEntry(String targetDim, double targetX, double targetY, double targetZ, String targetName, boolean isReturnDoor) {
            this.targetDim = targetDim;
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetZ = targetZ;
            this.targetName = targetName;
            this.isReturnDoor = isReturnDoor;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("TargetDim", targetDim);
            tag.m_128347_("TargetX", targetX);
            tag.m_128347_("TargetY", targetY);
            tag.m_128347_("TargetZ", targetZ);
            tag.m_128359_("TargetName", targetName);
            tag.m_128379_("IsReturnDoor", isReturnDoor);
            return tag;
        }

        public static DoorEntry load(CompoundTag tag) {
            return new DoorEntry(
                tag.m_128461_("TargetDim"),
                tag.m_128459_("TargetX"),
                tag.m_128459_("TargetY"),
                tag.m_128459_("TargetZ"),
                tag.m_128461_("TargetName"),
                tag.m_128471_("IsReturnDoor")
            );
        }
    }

    private final Map<Long, DoorEntry> boundDoors = new HashMap<>(); // Key is the packed BlockPos
    /**
     * Maps each player UUID to a sector number starting at 1.
     */
    private final Map<UUID, Integer> playerSectors = new HashMap<>();
    /**
     * Starts at 1 and only grows; it is independent of playerSectors.
     */
    private int nextDungeonSector = 1;

    public static VoidCorridorSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                VoidCorridorSavedData::load,
                VoidCorridorSavedData::new,
                "solderix_void_corridor"
        );
    }

    public static VoidCorridorSavedData load(CompoundTag tag) {
        VoidCorridorSavedData data = new VoidCorridorSavedData();
        
        ListTag list = tag.m_128437_("BoundDoors", 10); // 10 is CompoundTag type
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.m_128728_(i);
            long posLong = entryTag.m_128454_("Pos");
            CompoundTag doorData = entryTag.m_128469_("Data");
            data.boundDoors.put(posLong, DoorEntry.load(doorData));
        }

        ListTag sectorsList = tag.m_128437_("PlayerSectors", 10);
        for (int i = 0; i < sectorsList.size(); i++) {
            CompoundTag secTag = sectorsList.m_128728_(i);
            UUID uuid = secTag.m_128342_("UUID");
            int sector = secTag.m_128451_("Sector");
            data.playerSectors.put(uuid, sector);
        }
        
        // Saves without the key load with the counter at 1, the same as a new instance.
        data.nextDungeonSector = tag.m_128441_("NextDungeonSector") ? tag.m_128451_("NextDungeonSector") : 1;

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, DoorEntry> entry : boundDoors.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Pos", entry.getKey());
            entryTag.m_128365_("Data", entry.getValue().save());
            list.add(entryTag);
        }
        tag.m_128365_("BoundDoors", list);

        ListTag sectorsList = new ListTag();
        for (Map.Entry<UUID, Integer> entry : playerSectors.entrySet()) {
            CompoundTag secTag = new CompoundTag();
            secTag.m_128362_("UUID", entry.getKey());
            secTag.m_128405_("Sector", entry.getValue());
            sectorsList.add(secTag);
        }
        tag.m_128365_("PlayerSectors", sectorsList);
        
        tag.m_128405_("NextDungeonSector", nextDungeonSector);

        return tag;
    }

    /**
     * A known player gets the stored number without a dirty flag. A new player gets the count of
     * mapped players plus one, so the first player gets 1 and the second 2. Nothing here removes
     * entries, so the numbers stay distinct.
     */
    public int getOrCreatePlayerSector(UUID playerUuid) {
        if (playerSectors.containsKey(playerUuid)) {
            return playerSectors.get(playerUuid);
        }
        // Назначаем новый сектор
        // 1, 2, 3 ...
        int nextSector = playerSectors.size() + 1;
        playerSectors.put(playerUuid, nextSector);
        m_77762_();
        return nextSector;
    }

    /**
     * Both keys point to the same DoorEntry object, so changing its fields through either position
     * shows through the other.
     */
    public void setDoor(BlockPos pos, DoorEntry entry) {
        boundDoors.put(pos.m_121878_(), entry);
        // Also bind the upper half of the door
        boundDoors.put(pos.m_7494_().m_121878_(), entry);
        m_77762_();
    }

    /**
     * Finds only an exact packed-position match, and the key carries no dimension.
     */
    public DoorEntry getDoor(BlockPos pos) {
        return boundDoors.get(pos.m_121878_());
    }
    
    /**
     * Returns the backing map itself: edits through it change this data but do not flag it dirty.
     */
    public Map<Long, DoorEntry> getAllDoors() {
        return boundDoors;
    }
    
    /**
     * Returns the current value and then advances it, so a fresh save hands out 1, 2, 3 in turn;
     * each call flags the data dirty.
     */
    public int getNextDungeonSector() {
        int sec = nextDungeonSector++;
        m_77762_();
        return sec;
    }
}
