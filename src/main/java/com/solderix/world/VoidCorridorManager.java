/*
 * Builds and runs two places in the void_vault level: per-owner corridor halls whose side doors
 * lead elsewhere, and a fixed awakening temple where a player hunts for a hidden portal.
 * enterCorridor gets the owner's sector from VoidCorridorSavedData, rebuilds the hall there and
 * moves the player in. bindCorridorDoor turns a filled vessel into two linked door entries in that
 * same saved data. tickCorridor runs for a player each tick and reads those entries to draw
 * effects and to send a player standing in an open registered door to its target.
 * triggerWandererAwakening builds the temple and writes the search state into the player's
 * persistent data, and tickWandererAwakening reads and advances that state until the portal is
 * revealed and a rift is spawned.
 */
package com.solderix.world;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.RiftVesselItem;
import com.solderix.item.custom.VoidTicketItem;
import com.solderix.network.SoldeRixNetwork;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Has no instance state: its fields are constants, and everything that must last between calls is
 * kept in VoidCorridorSavedData or under keys in each player's persistent data.
 */
public class VoidCorridorManager {

    /**
     * Key for the solderix:void_vault level. When the server has no level for this key,
     * enterCorridor falls back to the player's current level, while triggerWandererAwakening
     * returns without doing anything.
     */
    public static final ResourceKey<Level> VOID_DIM = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("solderix", "void_vault"));

    /**
     * Centre of the awakening temple; TEMPLE_PORTAL_OFFSETS below are added to it. Corridor
     * sectors sit at z 80000, so the temple's blocks, which stay within about 28 blocks of z
     * 50000, never meet a hall.
     */
    public static final BlockPos AWAKENING_TEMPLE_POS = new BlockPos(50000, 100, 50000);

    // Possible portal spots, relative to the temple center
    private static final List<BlockPos> TEMPLE_PORTAL_OFFSETS = List.of(
            new BlockPos(0, 4, 14),
            new BlockPos(-16, 1, 10), 
            new BlockPos(16, 1, 10),
            new BlockPos(0, 1, -14),
            new BlockPos(-24, 0, -12),
            new BlockPos(24, 0, -12),
            new BlockPos(-26, 1, 16),
            new BlockPos(26, 1, 16),
            new BlockPos(-16, 1, 0),
            new BlockPos(16, 1, 0),
            new BlockPos(-8, 1, 12),
            new BlockPos(8, 1, 12),
            new BlockPos(0, 1, 6),
            new BlockPos(-10, 1, -8),
            new BlockPos(10, 1, -8),
            new BlockPos(-12, 1, 4),
            new BlockPos(12, 1, 4),
            new BlockPos(0, 1, -6),
            new BlockPos(-18, 1, 16),
            new BlockPos(18, 1, 16),
            new BlockPos(-6, 1, -16),
            new BlockPos(6, 1, -16),
            new BlockPos(0, 5, 16),
            new BlockPos(-20, 0, -4),
            new BlockPos(20, 0, -4),
            new BlockPos(-4, 1, 10),
            new BlockPos(4, 1, 10)
    );

    /**
     * Maps the corridor level to the number of side doors: 1 gives 4, 2 gives 8, and every other
     * value, including 0, negatives and anything above 2, gives 12. Each result is even because
     * the hall places doors in left and right pairs.
     */
    public static int getCorridorDoorCount(int enchantLevel) {
        return switch (enchantLevel) {
            case 1 -> 4;
            case 2 -> 8;
            default -> 12;
        };
    }

    /**
     * Overload for a player entering their own hall. It passes the player's own values from the
     * two getters as ownerUuid and ownerName, so the owner test near the end of the full overload
     * picks the owner message.
     */
    public static void enterCorridor(ServerPlayer player, int corridorLevel, BlockPos originDoorPos, ResourceKey<Level> originDim) {
        enterCorridor(player, corridorLevel, originDoorPos, originDim, player.m_20148_(), player.m_6302_());
    }

    /**
     * Builds or refreshes the owner's hall and moves the player into it. Shell blocks are
     * rewritten on every entry, but doors already standing inside are kept, so bindings made
     * earlier by bindCorridorDoor still point at real doors. The entrance entry is rewritten each
     * time with the given origin, so it leads back to wherever this entry came from. A guest
     * entering another owner's hall gets ownerName in the message instead of the door count.
     */
    public static void enterCorridor(ServerPlayer player, int corridorLevel, BlockPos originDoorPos, ResourceKey<Level> originDim, UUID ownerUuid, String ownerName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        // Without the void level, the hall is built in the player's current level at the same
        // sector coordinates.
        ServerLevel voidLevel = server.m_129880_(VOID_DIM);
        if (voidLevel == null) {
            voidLevel = player.m_284548_();
        }

        // The sector comes from the saved data keyed by ownerUuid, not by the visiting player, so
        // a guest is sent into the owner's sector.
        VoidCorridorSavedData savedData = VoidCorridorSavedData.get(voidLevel);
        int sectorId = savedData.getOrCreatePlayerSector(ownerUuid);

        // Sectors are spaced 10000 blocks apart on x, at a fixed z of 80000 and a y of 64, so
        // sector 3 starts at x 30000. y 64 is the walking level: the floor below it is at 63 and
        // the ceiling at 68.
        int sectorX = sectorId * 10000;
        int sectorZ = 80000;
        int sectorY = 64;

        int doorCount = getCorridorDoorCount(corridorLevel);
        int pairs = doorCount / 2;
        // Hall length along +z is 4 blocks before the first pair, 4 per pair and 2 after it. Level
        // 1 gives 4 doors, 2 pairs and a length of 4 + 8 + 2 = 14. The default of 12 doors gives 6
        // pairs and a length of 30.
        int length = 4 + pairs * 4 + 2;

        // Chunk range covering the hall plus a 16-block margin. The arithmetic shift floors
        // negative values, so sector 0 spans chunks -1 to 1 on x. Sector 1 with length 30 spans x
        // chunks 624..626 and z chunks 4999..5002.
        int minChunkX = (sectorX - 16) >> 4;
        int maxChunkX = (sectorX + 16) >> 4;
        int minChunkZ = (sectorZ - 16) >> 4;
        int maxChunkZ = (sectorZ + length + 16) >> 4;

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                voidLevel.m_6325_(cx, cz); // Make sure the corridor chunks are loaded
            }
        }

        BlockPos start = new BlockPos(sectorX, sectorY, sectorZ);

        // 1. Carve and build the procedural hall
        for (int dz = -2; dz <= length; dz++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -1; dy <= 4; dy++) {
                    BlockPos p = start.m_7918_(dx, dy, dz);
                    boolean isFloor = (dy == -1);
                    boolean isCeiling = (dy == 4);
                    // A cell belongs to the shell when it is on the floor layer, the ceiling
                    // layer, the side columns at dx ±3, or the end caps at dz -2 and dz length.
                    // That leaves an interior 5 wide (dx -2..2) and 4 high (dy 0..3).
                    boolean isWall = (Math.abs(dx) == 3 || dz == -2 || dz == length);

                    if (isFloor || isCeiling || isWall) {
                        // Shell cells are written unconditionally, so any missing shell block is
                        // restored on the next entry.
                        voidLevel.m_46597_(p, Blocks.f_50375_.m_49966_());
                    } else {
                        // Interior cells are cleared only when they hold the shell block or the
                        // one other listed block. Anything else is left in place, such as the
                        // doors from an earlier visit at dx ±2 or dz -1.
                        BlockState cur = voidLevel.m_8055_(p);
                        if (cur.m_60713_(Blocks.f_50375_) || cur.m_60713_(Blocks.f_50752_)) {
                            voidLevel.m_46597_(p, Blocks.f_50016_.m_49966_());
                        }
                    }
                }
            }
        }

        // 2. Spawn floating candles in the side voids
        spawnFloatingCandles(voidLevel, sectorX, sectorY, sectorZ, length);

        // 3. Place/verify entrance door at dz = -1 (facing south)
        BlockPos entranceDoorPos = start.m_7918_(0, 0, -1);
        // The entrance door is placed only when its lower block is not a door of this type. An
        // existing entrance is left as it is, whether open or not.
        if (!voidLevel.m_8055_(entranceDoorPos).m_60713_(Blocks.f_50488_)) {
            placeDoor(voidLevel, entranceDoorPos, Blocks.f_50488_.m_49966_()
                    .m_61124_(DoorBlock.f_52726_, Direction.SOUTH));
        }

        // Register return door in SavedData and set up its label
        VoidCorridorSavedData.DoorEntry newEntry = new VoidCorridorSavedData.DoorEntry(
                originDim.m_135782_().toString(),
                originDoorPos.m_123341_() + 0.5,
                (double) originDoorPos.m_123342_(),
                originDoorPos.m_123343_() + 0.5,
                "Реальный мир",
                true
        );
        // The entry is keyed by the entrance's lower block. Its target is the origin door's block
        // centre (x + 0.5, z + 0.5) at that door's base y, so arriving there puts the player in
        // the origin door's lower block.
        savedData.setDoor(entranceDoorPos, newEntry);
        updateDoorLabel(voidLevel, entranceDoorPos, "Реальный мир");

        // 4. Place/verify branches on the side walls
        for (int i = 0; i < pairs; i++) {
            // Pairs sit 4 blocks apart, starting 3 blocks into the hall: dz 3, 7, 11 and so on.
            // For 2 pairs that is dz 3 and 7, well inside the end cap at dz 14.
            int dz = 3 + i * 4;
            // Left wall (dx = -2, facing East)
            BlockPos leftDoor = start.m_7918_(-2, 0, dz);
            // A side door is replaced only when its block is not a door of this type or faces the
            // wrong way. A correctly facing door therefore keeps its open state and its saved
            // binding across entries.
            if (!voidLevel.m_8055_(leftDoor).m_60713_(Blocks.f_50488_) ||
                voidLevel.m_8055_(leftDoor).m_61143_(DoorBlock.f_52726_) != Direction.EAST) {
                placeDoor(voidLevel, leftDoor, Blocks.f_50488_.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, Direction.EAST));
            }

            // Right wall (dx = 2, facing West)
            BlockPos rightDoor = start.m_7918_(2, 0, dz);
            if (!voidLevel.m_8055_(rightDoor).m_60713_(Blocks.f_50488_) ||
                voidLevel.m_8055_(rightDoor).m_61143_(DoorBlock.f_52726_) != Direction.WEST) {
                placeDoor(voidLevel, rightDoor, Blocks.f_50488_.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, Direction.WEST));
            }
        }

        // Set anti-loop cooldown of 3 seconds (60 ticks)
        player.getPersistentData().m_128405_("RiftCooldown", 60);

        // 5. Teleport player inside the hall
        player.m_8999_(voidLevel, sectorX + 0.5, sectorY, sectorZ + 0.5, 0f, 0f);

        // 6. Apply effects and sounds
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, false, true));
        // Both this effect and the RiftCooldown set before the teleport last 60 ticks; the first
        // effect lasts 30.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false, true)); // Resistance

        // Sounds and particles play at the hall start, the block where the player was just placed.
        voidLevel.m_5594_(null, start, SoundEvents.f_12627_, SoundSource.PLAYERS, 1.2f, 0.9f);
        voidLevel.m_5594_(null, start, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0f, 1.3f);

        // Particle cloud on entry
        for (int i = 0; i < 35; i++) {
            // 35 single particles at the player's feet. Each gets a random x and z spread of up to
            // ±0.75 (a value in [0, 1) minus 0.5, times 1.5) and a small fixed y spread.
            voidLevel.m_8767_(ParticleTypes.f_123777_,
                    sectorX + 0.5,
                    sectorY + 0.1,
                    sectorZ + 0.5,
                    1,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 1.5,
                    0.02,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 1.5,
                    0.01
            );
        }

        Component msg;
        // A player whose id equals ownerUuid sees the door count; anyone else sees ownerName.
        if (player.m_20148_().equals(ownerUuid)) {
            msg = Component.m_237110_("message.solderix.corridor_enter_owner", doorCount);
        } else {
            msg = Component.m_237110_("message.solderix.corridor_enter_guest", ownerName);
        }
        player.m_5661_(msg, true);
    }

    /**
     * Places up to 18 candles in the open space beside the hall. A candle is placed only where its
     * target block passes the openness check, so a spot that already holds a candle from an
     * earlier entry is skipped.
     */
    private static void spawnFloatingCandles(ServerLevel level, int cx, int cy, int cz, int length) {
        // The seed cx + cz depends only on the sector: sector 1 starts from 10000 + 80000 = 90000.
        Random rnd = new Random(cx + cz);
        for (int i = 0; i < 18; i++) {
            // dx is 5 to 10 blocks to the left or right, so candles stand 2 to 7 blocks beyond the
            // side walls at ±3 and never inside the hall.
            int dx = rnd.nextBoolean() ? -(5 + rnd.nextInt(6)) : (5 + rnd.nextInt(6));
            // dz runs from -4 to length + 3, a little past both end caps; for length 14 that is
            // -4..17. dy is 0..5 above the walking level.
            int dz = -4 + rnd.nextInt(length + 8);
            int dy = rnd.nextInt(6);

            BlockPos candleP = new BlockPos(cx + dx, cy + dy, cz + dz);
            BlockPos barrierP = candleP.m_7495_();

            // Make sure space is open
            if (level.m_8055_(candleP).m_60795_()) {
                level.m_46597_(barrierP, Blocks.f_50375_.m_49966_()); // barrier under the candle as support
                
                // The first property gets 1 + nextInt(3), a value from 1 to 3, and the second is
                // set true. This draw happens only for candles that are placed, so a skipped spot
                // changes the random sequence for every candle after it.
                BlockState candleState = Blocks.f_152518_.m_49966_()
                        .m_61124_(CandleBlock.f_152790_, 1 + rnd.nextInt(3))
                        .m_61124_(CandleBlock.f_152791_, true);
                
                level.m_46597_(candleP, candleState);
            }
        }
    }

    /**
     * Writes a two-block door: the given state as the lower half at pos and as the upper half one
     * block above. Both halves have the open flag set false, and facing and every other property
     * come from doorState.
     */
    private static void placeDoor(ServerLevel level, BlockPos pos, BlockState doorState) {
        level.m_46597_(pos, doorState
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52727_, false));
        level.m_46597_(pos.m_7494_(), doorState
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER)
                .m_61124_(DoorBlock.f_52727_, false));
    }

    /**
     * Puts a floating name label on the door at doorPos, centred on the block and 0.35 above its
     * base. A stand carrying the DoorNameTag flag within range is reused and moved; a new one is
     * made only when none is found, so repeated calls don't stack labels.
     */
    public static void updateDoorLabel(ServerLevel level, BlockPos doorPos, String name) {
        double lx = doorPos.m_123341_() + 0.5;
        double ly = doorPos.m_123342_() + 0.35;
        double lz = doorPos.m_123343_() + 0.5;

        // The search box is the door block's 1x1x1 box grown by 2 on each side, 5 blocks across.
        // Hall doors are 4 blocks apart, so a neighbouring door's label lies 1.5 blocks outside
        // this box and is never picked up.
        AABB searchBox = new AABB(doorPos).m_82400_(2.0);
        List<ArmorStand> existing = level.m_6443_(ArmorStand.class, searchBox, as -> as.getPersistentData().m_128471_("DoorNameTag"));

        ArmorStand labelStand;
        // When several tagged stands are in range, the first one in the returned list is used and
        // the others are left alone.
        if (!existing.isEmpty()) {
            labelStand = existing.get(0);
            labelStand.m_6034_(lx, ly, lz);
        } else {
            labelStand = new ArmorStand(EntityType.f_20529_, level);
            labelStand.m_6034_(lx, ly, lz);
            labelStand.m_6842_(true);
            labelStand.m_20242_(true); // No Gravity
            labelStand.m_20331_(true); // Invulnerable
            
            // The stand is tagged with DoorNameTag and the packed door position before it is
            // added, so the next call finds it through the same filter.
            labelStand.getPersistentData().m_128379_("DoorNameTag", true);
            labelStand.getPersistentData().m_128356_("DoorPos", doorPos.m_121878_());
            level.m_7967_(labelStand);
        }
        
        // The name is rewritten on every call, even for a reused stand, so a later call with a new
        // name relabels the door. The prefix holds formatting codes and an icon placed before the
        // name.
        labelStand.m_6593_(Component.m_237113_("§d🚪 §b" + name));
        labelStand.m_20340_(true);
    }

    /**
     * Links the corridor door at doorPos to the destination stored in a filled vessel and uses up
     * the vessel. It returns false, changing nothing, when the vessel isn't filled, has no tag or
     * the player has no server. Otherwise it places a return door at the destination, records both
     * directions in the saved data, labels the corridor door and returns true.
     */
    public static boolean bindCorridorDoor(ServerPlayer player, BlockPos doorPos, ItemStack vesselStack) {
        if (!RiftVesselItem.isFilled(vesselStack)) return false;
        CompoundTag tag = vesselStack.m_41783_();
        if (tag == null) return false;

        // Missing keys read as an empty string or 0.0, the CompoundTag defaults.
        String targetDim = tag.m_128461_("TargetDim");
        String targetName = tag.m_128461_("TargetName");
        double destX = tag.m_128459_("TargetX");
        double destY = tag.m_128459_("TargetY");
        double destZ = tag.m_128459_("TargetZ");

        MinecraftServer server = player.m_20194_();
        if (server == null) return false;

        // 1. Find destination target level
        ResourceLocation dimLoc = new ResourceLocation(targetDim);
        // An unknown dimension id falls back to the player's current level, and the stored
        // coordinates are then used in that level.
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
        ServerLevel destLevel = server.m_129880_(dimKey);
        if (destLevel == null) {
            destLevel = player.m_284548_();
        }

        // 2. Scout a safe landing spot for the return door
        Vec3 safePos = DimensionalRiftEntity.findSafeLandingLocation(destLevel, destX, destZ, destY);
        // The door's lower half goes in the block that holds the safe spot.
        BlockPos returnDoorPos = BlockPos.m_274561_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_);

        // 3. Place door at destination (CLOSED)
        placeDoor(destLevel, returnDoorPos, Blocks.f_50488_.m_49966_());

        // 4. Bind both doors
        ServerLevel voidLevel = player.m_284548_();
        // Both entries go into the saved data fetched for the player's current level, keyed by
        // block position. The corridor door's entry points at the safe spot. The return door's
        // entry points at the corridor door's block centre at its base y, which puts an arriving
        // player back in that door's lower block.
        VoidCorridorSavedData savedData = VoidCorridorSavedData.get(voidLevel);

        // Link source door in void corridor
        savedData.setDoor(doorPos, new VoidCorridorSavedData.DoorEntry(
                targetDim,
                safePos.f_82479_,
                safePos.f_82480_,
                safePos.f_82481_,
                targetName,
                false
        ));

        // Link return door in destination world
        savedData.setDoor(returnDoorPos, new VoidCorridorSavedData.DoorEntry(
                VOID_DIM.m_135782_().toString(),
                doorPos.m_123341_() + 0.5,
                (double) doorPos.m_123342_(),
                doorPos.m_123343_() + 0.5,
                "Коридор Пустоты",
                true
        ));

        // Setup source door label
        updateDoorLabel(voidLevel, doorPos, targetName);

        // 5. Award feedback and effects
        voidLevel.m_5594_(null, doorPos, SoundEvents.f_11860_, SoundSource.BLOCKS, 1.5f, 1.1f);
        voidLevel.m_5594_(null, doorPos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.4f);

        // 40 rounds of three particles at the door: one with a small random spread, one a block
        // higher with a wider spread, and one with a fixed upward spread.
        for (int i = 0; i < 40; i++) {
            voidLevel.m_8767_(ParticleTypes.f_123777_,
                    doorPos.m_123341_() + 0.5,
                    doorPos.m_123342_() + 0.5,
                    doorPos.m_123343_() + 0.5,
                    1,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                    voidLevel.f_46441_.m_188500_() * 0.2,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                    0.02
            );
            voidLevel.m_8767_(ParticleTypes.f_123760_,
                    doorPos.m_123341_() + 0.5,
                    doorPos.m_123342_() + 1.0,
                    doorPos.m_123343_() + 0.5,
                    1,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                    0.1,
                    (voidLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                    0.05
            );
            voidLevel.m_8767_(ParticleTypes.f_235898_,
                    doorPos.m_123341_() + 0.5,
                    doorPos.m_123342_() + 0.5,
                    doorPos.m_123343_() + 0.5,
                    1, 0, 0.05, 0, 0.02
            );
        }

        // 6. Consume vessel
        vesselStack.m_41774_(1);
        // One vessel is taken from the held stack, and an empty vessel item is handed back in its
        // place.
        ItemStack emptyVessel = new ItemStack(ModItems.RIFT_VESSEL.get());
        // When the inventory call returns false for the empty vessel, the second call takes it
        // instead, so the item is not lost.
        if (!player.m_150109_().m_36054_(emptyVessel)) {
            player.m_36176_(emptyVessel, false);
        }

        player.m_5661_(Component.m_237110_("message.solderix.corridor_linked", targetName), true);
        return true;
    }

    /**
     * Runs for a player each tick. In the void level it draws hall fog and a glow at every open
     * registered door at y 64. In any level it then checks whether the player stands in an open
     * registered door, and if the cooldown is clear and the player has a Wanderer Mask or a bound
     * Void Ticket, it sends them to that door's target.
     */
    public static void tickCorridor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        VoidCorridorSavedData savedData = VoidCorridorSavedData.get(level);

        // Atmospheric particles and door glow if inside the void corridor
        if (level.m_46472_().equals(VOID_DIM)) {
            // The sector of the hall the player is standing in, taken from their position
            int sectorId = (int) Math.round(player.m_20185_() / 10000.0);
            // Fog positions come from that hall, whoever owns it, and no sector is allocated here.
            int sectorX = sectorId * 10000;
            // Rounding x / 10000 picks the nearest sector origin. For x 10003.7 the ratio is
            // 1.00037, which rounds to 1 and gives sectorX 10000. This holds for any x within 5000
            // of an origin.
            int sectorZ = 80000;
            int sectorY = 64;

            // Spawn corridor floor fog on every second tick, only while within the longest hall's z range
            if (player.f_19797_ % 2 == 0 && player.m_20189_() >= sectorZ - 2 && player.m_20189_() <= sectorZ + 30) {
                // Fog appears on even ticks while z lies in sectorZ - 2 .. sectorZ + 30, the span
                // from the entrance wall to the end cap of a 12-door hall of length 30. Each round
                // draws four puffs, with x within ±2 of the centre line, about the width of the
                // interior.
                for (int i = 0; i < 4; i++) {
                    double fx = sectorX + (level.f_46441_.m_188500_() - 0.5) * 4.0;
                    // Spread along the corridor from sectorZ - 2 up to sectorZ + 24
                    double fz = sectorZ + (level.f_46441_.m_188500_() * 26.0) - 2.0;
                    // The puffs sit 0.05 above the walking level of 64, just over the floor.
                    double fy = sectorY + 0.05;
                    
                    level.m_8767_(ParticleTypes.f_123777_, fx, fy, fz, 1, (level.f_46441_.m_188500_() - 0.5)*0.02, 0.005, (level.f_46441_.m_188500_() - 0.5)*0.02, 0.005);
                    // About a quarter of the puffs also emit a second particle type at the same
                    // point.
                    if (level.f_46441_.m_188501_() < 0.25f) {
                        level.m_8767_(ParticleTypes.f_235898_, fx, fy, fz, 1, 0.0, 0.02, 0.0, 0.01);
                    }
                }
            }

            // Every saved door is scanned each tick. The y filter keeps only positions at corridor
            // walking height, and those are then read from this level.
            for (Map.Entry<Long, VoidCorridorSavedData.DoorEntry> entry : savedData.getAllDoors().entrySet()) {
                BlockPos doorPos = BlockPos.m_122022_(entry.getKey());
                // Only doors at corridor height
                if (doorPos.m_123342_() == sectorY) {
                    BlockState doorSt = level.m_8055_(doorPos);
                    // The glow needs the block at that position to still be a door with its open
                    // flag set; a removed or closed door produces nothing.
                    boolean isOpen = doorSt.m_60734_() instanceof DoorBlock && doorSt.m_61143_(DoorBlock.f_52727_);
                    
                    if (isOpen) {
                        // Spawn magical particles in front of the open door
                        double dx = doorPos.m_123341_() + 0.5;
                        double dy = doorPos.m_123342_() + 0.8;
                        double dz = doorPos.m_123343_() + 0.5;
                        
                        level.m_8767_(ParticleTypes.f_123777_, dx, dy, dz, 1, (level.f_46441_.m_188500_()-0.5)*0.1, 0.02, (level.f_46441_.m_188500_()-0.5)*0.1, 0.01);
                        level.m_8767_(ParticleTypes.f_123760_, dx, dy, dz, 1, (level.f_46441_.m_188500_()-0.5)*0.2, 0.05, (level.f_46441_.m_188500_()-0.5)*0.2, 0.05);
                    }
                }
            }
        }

        // Teleport if player walks through the door
        VoidCorridorSavedData.DoorEntry entry = null;
        BlockPos triggeredDoorPos = null;

        // Three block positions are tested: the feet block, the block at eye height and the block
        // just above the feet. The first one that has a saved entry, holds an open door and has
        // the player within 0.48 of its centre on x and z is the one that fires.
        BlockPos feetPos = player.m_20183_();
        // Math.floor before the int cast keeps negative coordinates in the right block: x -0.3
        // maps to -1, where a bare cast would give 0.
        BlockPos eyePos = new BlockPos((int) Math.floor(player.m_20185_()), (int) Math.floor(player.m_20188_()), (int) Math.floor(player.m_20189_()));

        // Check both feet and eye level to trigger reliably when walking
        BlockPos[] candidates = {feetPos, eyePos, feetPos.m_7494_()};
        for (BlockPos checkPos : candidates) {
            VoidCorridorSavedData.DoorEntry found = savedData.getDoor(checkPos);
            if (found != null) {
                BlockState doorSt = level.m_8055_(checkPos);
                if (doorSt.m_60734_() instanceof DoorBlock && doorSt.m_61143_(DoorBlock.f_52727_)) {
                    double dx = Math.abs(player.m_20185_() - (checkPos.m_123341_() + 0.5));
                    double dz = Math.abs(player.m_20189_() - (checkPos.m_123343_() + 0.5));
                    // 0.48 is just under half a block, so the player's x and z must fall inside
                    // the door's own column, not merely near its edge. A player at x 10.9 by a
                    // door at x 10 (centre 10.5) is 0.4 away and triggers it.
                    if (dx <= 0.48 && dz <= 0.48) {
                        entry = found;
                        triggeredDoorPos = checkPos;
                        break;
                    }
                }
            }
        }

        // An open registered door does nothing on this tick while the stored cooldown is above
        // zero.
        if (entry != null) {
            // Check rift cooldown - Return immediately if on cooldown
            if (player.getPersistentData().m_128451_("RiftCooldown") > 0) return;

            // Check if player is wearing a Wanderer Mask
            boolean wearsWandererMask = false;
            // The mask counts only when the capability is present and the mask stack it holds is a
            // Wanderer Mask item.
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get())) {
                wearsWandererMask = true;
            }

            // Check if player carries a linked Void Ticket in their inventory
            boolean hasTicket = false;
            // Any inventory slot holding a Void Ticket for which VoidTicketItem.isBound is true is
            // enough, and the scan stops at the first one found.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack invStack = player.m_150109_().m_8020_(i);
                if (invStack.m_150930_(ModItems.VOID_TICKET.get()) && VoidTicketItem.isBound(invStack)) {
                    hasTicket = true;
                    break;
                }
            }

            // Without a mask or a bound ticket, the player can stand in the open door and nothing
            // happens.
            if (wearsWandererMask || hasTicket) {
                MinecraftServer server = player.m_20194_();
                if (server == null) return;

                ResourceLocation dimLoc = new ResourceLocation(entry.targetDim);
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                ServerLevel targetLevel = server.m_129880_(dimKey);

                // An unknown target dimension falls back to the current level, using the same
                // coordinates.
                if (targetLevel == null) {
                    targetLevel = level;
                }

                // Set small rift cooldown tick counters (3 seconds = 60 ticks)
                player.getPersistentData().m_128405_("RiftCooldown", 60);

                // 1. Close the door we used to step through
                if (triggeredDoorPos != null) {
                    BlockState st = level.m_8055_(triggeredDoorPos);
                    if (st.m_60734_() instanceof DoorBlock) {
                        level.m_46597_(triggeredDoorPos, st.m_61124_(DoorBlock.f_52727_, false));
                        // A door is two blocks: the other half is above when the touched block is
                        // the lower half and below otherwise. Both halves get the open flag
                        // cleared, so the door closes as a whole.
                        BlockPos otherHalf = (st.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) ? triggeredDoorPos.m_7494_() : triggeredDoorPos.m_7495_();
                        BlockState otherSt = level.m_8055_(otherHalf);
                        if (otherSt.m_60734_() instanceof DoorBlock) {
                            level.m_46597_(otherHalf, otherSt.m_61124_(DoorBlock.f_52727_, false));
                        }
                        level.m_5594_(null, triggeredDoorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 1.0f, 1.0f);
                    }
                }

                // 2. Teleport player
                player.m_8999_(targetLevel, entry.targetX, entry.targetY, entry.targetZ, player.m_146908_(), player.m_146909_());
                
                // 3. Close destination door if it's open
                BlockPos destDoorPos = BlockPos.m_274561_(entry.targetX, entry.targetY, entry.targetZ);
                // The arrival door, the block that holds the stored target, is closed too.
                // Otherwise the player, landing at its center, would trigger it again once the
                // cooldown ends.
                BlockState destSt = targetLevel.m_8055_(destDoorPos);
                // Nothing changes unless the target block is a door. For a return door made by
                // bindCorridorDoor, the target block is the one holding the door's lower half; for
                // the entrance door, it is the origin door's lower block.
                if (destSt.m_60734_() instanceof DoorBlock) {
                    targetLevel.m_46597_(destDoorPos, destSt.m_61124_(DoorBlock.f_52727_, false));
                    BlockPos destOtherHalf = (destSt.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) ? destDoorPos.m_7494_() : destDoorPos.m_7495_();
                    BlockState destOtherSt = targetLevel.m_8055_(destOtherHalf);
                    if (destOtherSt.m_60734_() instanceof DoorBlock) {
                        targetLevel.m_46597_(destOtherHalf, destOtherSt.m_61124_(DoorBlock.f_52727_, false));
                    }
                }

                // Play sounds & particles in target dimension
                targetLevel.m_5594_(null, destDoorPos, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.2f, 1.2f);
                targetLevel.m_5594_(null, destDoorPos, SoundEvents.f_12626_, SoundSource.PLAYERS, 1.0f, 0.9f);

                // 30 rounds of two particles at the arrival point, 0.8 and 1.0 blocks above the
                // target.
                for (int i = 0; i < 30; i++) {
                    targetLevel.m_8767_(ParticleTypes.f_123777_, entry.targetX, entry.targetY + 0.8, entry.targetZ, 1, (targetLevel.f_46441_.m_188500_() - 0.5) * 0.3, 0.05, (targetLevel.f_46441_.m_188500_() - 0.5) * 0.3, 0.02);
                    targetLevel.m_8767_(ParticleTypes.f_123760_, entry.targetX, entry.targetY + 1.0, entry.targetZ, 1, (targetLevel.f_46441_.m_188500_() - 0.5) * 0.4, 0.1, (targetLevel.f_46441_.m_188500_() - 0.5) * 0.4, 0.05);
                }

                player.m_5661_(Component.m_237110_("message.solderix.corridor_entry", entry.targetName), true);
            }
        }
    }


    /**
     * Starts the awakening trial: it rebuilds the temple, records where the player should return,
     * picks a hidden portal spot and moves the player to the temple centre with effects, sounds
     * and on-screen titles. It does nothing when the server or the void level is missing.
     */
    public static void triggerWandererAwakening(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel voidLevel = server.m_129880_(VOID_DIM);
        if (voidLevel == null) return;

        // 1a. Build the temple at AWAKENING_TEMPLE_POS (50000, 100, 50000)
        buildAwakeningTemple(voidLevel, AWAKENING_TEMPLE_POS);

        // 1b. Use the player's respawn point as back-home destination
        BlockPos spawnPos = player.m_8961_();
        // The respawn dimension is read even when the respawn position is null, but in that case
        // it is replaced along with the position.
        ResourceKey<Level> spawnDim = player.m_8963_();
        // With no respawn position the overworld's spawn is used, or (0, 70, 0) in the overworld
        // when that level is missing.
        if (spawnPos == null) {
            // Default to overworld world spawn
            ServerLevel overworld = server.m_129880_(Level.f_46428_);
            if (overworld != null) {
                spawnPos = overworld.m_220360_();
                spawnDim = Level.f_46428_;
            } else {
                spawnPos = new BlockPos(0, 70, 0);
                spawnDim = Level.f_46428_;
            }
        }

        // Pick a random temple portal block
        Random rand = new Random();
        // One of the 27 offsets is picked with an unseeded Random, so separate trials can use
        // different spots.
        BlockPos chosenOffset = TEMPLE_PORTAL_OFFSETS.get(rand.nextInt(TEMPLE_PORTAL_OFFSETS.size()));
        BlockPos targetPortalPos = AWAKENING_TEMPLE_POS.m_121955_(chosenOffset);

        // Скан грунта вниз, чтобы портал всегда появлялся на платформе
        int floorY = targetPortalPos.m_123342_() - 1;
        // floorY starts one block below the portal spot and moves down while the block check
        // holds, going no lower than y 90 (the temple base of 100 minus 10). buildAwakeningTemple,
        // which runs first, lays a pad at exactly that starting height under every offset.
        while (floorY > AWAKENING_TEMPLE_POS.m_123342_() - 10 && voidLevel.m_46859_(new BlockPos(targetPortalPos.m_123341_(), floorY, targetPortalPos.m_123343_()))) {
            floorY--;
        }
        // The stored height is floorY + 1.2. For an offset with y 1 whose scan stops at once,
        // floorY is 100 and the value is 101.2.
        double finalSpawnY = floorY + 1.2;

        // These keys hold the trial's state for tickWandererAwakening: active true with revealed
        // false means the portal is still hidden. A heartbeat cooldown of 0 becomes -1 on the next
        // tick, so the first heartbeat plays straight away.
        player.getPersistentData().m_128379_("WandererAwakeningActive", true);
        player.getPersistentData().m_128379_("WandererPortalRevealed", false);
        player.getPersistentData().m_128405_("WandererHeartbeatCooldown", 0);
        player.getPersistentData().m_128347_("WandererTargetPortalX", targetPortalPos.m_123341_() + 0.5);
        player.getPersistentData().m_128347_("WandererTargetPortalY", finalSpawnY);
        player.getPersistentData().m_128347_("WandererTargetPortalZ", targetPortalPos.m_123343_() + 0.5);

        // The return point is the respawn block's centre, 0.1 above its y, stored as separate keys
        // and handed to the rift when the portal is revealed.
        player.getPersistentData().m_128359_("AwakeningReturnDim", spawnDim.m_135782_().toString());
        player.getPersistentData().m_128347_("AwakeningReturnX", spawnPos.m_123341_() + 0.5);
        player.getPersistentData().m_128347_("AwakeningReturnY", spawnPos.m_123342_() + 0.1);
        player.getPersistentData().m_128347_("AwakeningReturnZ", spawnPos.m_123343_() + 0.5);

        // 3. Teleport player to the temple center in void_vault
        player.m_8999_(voidLevel, AWAKENING_TEMPLE_POS.m_123341_() + 0.5, AWAKENING_TEMPLE_POS.m_123342_() + 1.0, AWAKENING_TEMPLE_POS.m_123343_() + 0.5, 0f, 0f);
        
        // 4. Apply status effects
        player.m_20334_(0, 0, 0);
        // Clearing the accumulated fall distance after the teleport keeps a fall that was under
        // way before it from counting after arrival.
        player.f_19789_ = 0; // reset fall distance

        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 200, 0, false, false, true)); // resistance

        voidLevel.m_5594_(null, AWAKENING_TEMPLE_POS, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.5f, 0.5f);
        voidLevel.m_5594_(null, AWAKENING_TEMPLE_POS, SoundEvents.f_12563_, SoundSource.PLAYERS, 0.8f, 0.5f);

        // 5. Send cinematic titles
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 80, 20)); // fade in/stay/fade out
        // The timing packet (10 ticks in, 80 shown, 20 out) is sent first, followed by the
        // translated title and subtitle keys.
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("message.solderix.wanderer_trial_title")));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("message.solderix.wanderer_trial_sub")));

        // Chat hint
        player.m_5661_(Component.m_237115_("message.solderix.wanderer_trial_hint1"), false);
    }

    /**
     * Drives the trial each tick, only in the void level and within 90 blocks of the temple
     * centre. It draws ground fog, sets up state for a player with neither flag set, and returns a
     * player who falls below y 86. While the portal is hidden it plays a heartbeat that speeds up
     * as the player gets closer. Coming within 3.8 blocks reveals the portal, spawns a
     * DimensionalRiftEntity with the saved return point and marks Wanderer Masks as awakened.
     */
    public static void tickWandererAwakening(ServerPlayer player) {
        if (!player.m_9236_().m_46472_().equals(VOID_DIM)) return;

        // Check distance to temple to cull particles and heavy calculations
        double distToTemple = Math.sqrt(player.m_20275_(AWAKENING_TEMPLE_POS.m_123341_(), AWAKENING_TEMPLE_POS.m_123342_(), AWAKENING_TEMPLE_POS.m_123343_()));
        if (distToTemple > 90.0) return;

        ServerLevel sl = (ServerLevel) player.m_9236_();

        // Spawn fog at the base ground level of the temple
        spawnTempleGroundFog(sl, AWAKENING_TEMPLE_POS);

        // Initialize awakening parameters if neither flag is set
        if (!player.getPersistentData().m_128471_("WandererAwakeningActive") && !player.getPersistentData().m_128471_("WandererPortalRevealed")) {
            // Pick a random temple portal block
            Random rand = new Random();
            // A player who reaches the temple without triggerWandererAwakening gets a fresh portal
            // spot here. This block is skipped while WandererPortalRevealed is true, so a finished
            // trial is not set up again.
            BlockPos chosenOffset = TEMPLE_PORTAL_OFFSETS.get(rand.nextInt(TEMPLE_PORTAL_OFFSETS.size()));
            BlockPos targetPortalPos = AWAKENING_TEMPLE_POS.m_121955_(chosenOffset);

            // Скан грунта вниз, чтобы портал всегда появлялся на платформе
            int floorY = targetPortalPos.m_123342_() - 1;
            while (floorY > AWAKENING_TEMPLE_POS.m_123342_() - 10 && sl.m_46859_(new BlockPos(targetPortalPos.m_123341_(), floorY, targetPortalPos.m_123343_()))) {
                floorY--;
            }
            double finalSpawnY = floorY + 1.2;

            player.getPersistentData().m_128379_("WandererAwakeningActive", true);
            player.getPersistentData().m_128379_("WandererPortalRevealed", false);
            player.getPersistentData().m_128405_("WandererHeartbeatCooldown", 0);
            player.getPersistentData().m_128347_("WandererTargetPortalX", targetPortalPos.m_123341_() + 0.5);
            player.getPersistentData().m_128347_("WandererTargetPortalY", finalSpawnY);
            player.getPersistentData().m_128347_("WandererTargetPortalZ", targetPortalPos.m_123343_() + 0.5);

            // Setup default return point if none is saved
            if (!player.getPersistentData().m_128441_("AwakeningReturnDim") || player.getPersistentData().m_128461_("AwakeningReturnDim").isEmpty()) {
                // A return point is filled in only when no non-empty return dimension is saved. It
                // is then the overworld id with the respawn position, or with the spawn of the
                // server level from the chained call when the player has no respawn position.
                player.getPersistentData().m_128359_("AwakeningReturnDim", "minecraft:overworld");
                BlockPos sp = player.m_8961_() != null ? player.m_8961_() : sl.m_7654_().m_129783_().m_220360_();
                player.getPersistentData().m_128347_("AwakeningReturnX", sp.m_123341_() + 0.5);
                player.getPersistentData().m_128347_("AwakeningReturnY", sp.m_123342_() + 0.1);
                player.getPersistentData().m_128347_("AwakeningReturnZ", sp.m_123343_() + 0.5);
            }

            player.m_5661_(Component.m_237115_("message.solderix.wanderer_trial_hint2"), false);
        }

        // Bring the player back to the temple center if they fall below it
        if (player.m_20186_() < AWAKENING_TEMPLE_POS.m_123342_() - 14) {
            // Falling below y 86 (the base of 100 minus 14) puts the player back 1.2 above the
            // temple centre, with motion and fall distance reset and a 120-tick effect added.
            player.m_8999_(sl, AWAKENING_TEMPLE_POS.m_123341_() + 0.5, AWAKENING_TEMPLE_POS.m_123342_() + 1.2, AWAKENING_TEMPLE_POS.m_123343_() + 0.5, player.m_146908_(), 0f);
            player.m_20334_(0, 0, 0);
            player.f_19789_ = 0;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 120, 0, false, false, true));
        }

        // Unset keys read as 0.0, so three zeros mean no target was stored.
        double tx = player.getPersistentData().m_128459_("WandererTargetPortalX");
        double ty = player.getPersistentData().m_128459_("WandererTargetPortalY");
        double tz = player.getPersistentData().m_128459_("WandererTargetPortalZ");

        // Fall back to the central altar if no target coordinates are stored
        if (tx == 0 && ty == 0 && tz == 0) {
            // The fallback is the altar at offset (0, 4, 14). Its height of 4.2 equals a floor at
            // y 103 plus the usual 1.2.
            tx = AWAKENING_TEMPLE_POS.m_123341_() + 0.5;
            ty = AWAKENING_TEMPLE_POS.m_123342_() + 4.2;
            tz = AWAKENING_TEMPLE_POS.m_123343_() + 14.5;
        }

        // This straight-line distance to the target point sets both the heartbeat tempo and the
        // reveal.
        double dist = Math.sqrt(player.m_20275_(tx, ty, tz));

        boolean isRevealed = player.getPersistentData().m_128471_("WandererPortalRevealed");

        // While the portal is hidden, particles mark the spot on about 40% of ticks, so it can
        // also be found by sight.
        if (!isRevealed) {
            // Hint particles above the hidden portal spot
            if (sl.f_46441_.m_188501_() < 0.4f) {
                sl.m_8767_(ParticleTypes.f_123789_, tx, ty + 0.5, tz, 2, 0.2, 0.3, 0.2, 0.01);
                sl.m_8767_(ParticleTypes.f_235898_, tx, ty + 0.5, tz, 1, 0.1, 0.2, 0.1, 0.01);
            }

            // Heartbeat pulse sound sequence based on distance!
            int cd = player.getPersistentData().m_128451_("WandererHeartbeatCooldown") - 1;
            // The stored cooldown drops by one each tick. At zero or below, a heartbeat plays and
            // the interval resets from the current distance: a player 30 blocks away falls in the
            // second band and hears a beat every 32 ticks at volume 1.5 and pitch 0.75.
            if (cd <= 0) {
                int nextCd;
                float vol, pitch;

                // Bands are checked from far to near with strict greater-than tests, so a distance
                // of exactly 40 falls in the 32-tick band and exactly 5 falls in the 5-tick band.
                if (dist > 40.0) {
                    nextCd = 50; // Far away: very slow, weak heartbeat (2.5 sec)
                    vol = 1.2f;
                    pitch = 0.6f;
                } else if (dist > 25.0) {
                    nextCd = 32; // Getting closer: medium heartbeat (1.6 sec)
                    vol = 1.5f;
                    pitch = 0.75f;
                } else if (dist > 12.0) {
                    nextCd = 18; // Approaching: quick, strong heartbeat (0.9 sec)
                    vol = 1.8f;
                    pitch = 0.9f;
                } else if (dist > 5.0) {
                    nextCd = 10; // Very close: accelerating (0.5 sec)
                    vol = 2.2f;
                    pitch = 1.1f;
                } else {
                    nextCd = 5; // Extremely close: crazy accelerating heartbeat (0.25 sec)
                    vol = 2.8f;
                    pitch = 1.35f;
                }
                cd = nextCd;

                // Play heartbeat at player's location
                player.m_6330_(SoundEvents.f_215762_, SoundSource.PLAYERS, vol, pitch);
                // The second sound is a louder, lower copy at 1.5 times the volume and 0.7 times
                // the pitch; at 30 blocks that is 2.25 and 0.525.
                player.m_6330_(SoundEvents.f_12208_.get(), SoundSource.PLAYERS, vol * 1.5f, pitch * 0.7f);

                // Level-wide echo at the player's position
                sl.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, vol, pitch);

                // Add pulsing ground particles below the player to draw them in
                if (dist <= 18.0) {
                    sl.m_8767_(ParticleTypes.f_235898_,
                            player.m_20185_(),
                            player.m_20186_() + 0.1,
                            player.m_20189_(),
                            2, 0.3, 0.05, 0.3, 0.02
                    );
                }

                // Visual magnetic pull directional particles right near the player when very close
                if (dist <= 10.0) {
                    // The offsets are 15% of the vector toward the target, so with the target 10
                    // blocks due east the x value is 1.5, and it shrinks as the player gets
                    // closer.
                    double dirX = (tx - player.m_20185_()) * 0.15;
                    double dirY = (ty - player.m_20186_()) * 0.15;
                    double dirZ = (tz - player.m_20189_()) * 0.15;
                    sl.m_8767_(ParticleTypes.f_123789_,
                            player.m_20185_(),
                            player.m_20186_() + 0.5,
                            player.m_20189_(),
                            3, dirX, dirY, dirZ, 0.02
                    );
                }
            }
            // The decremented or reset count is written back on every tick, so the heartbeat
            // timing lives in the player's persistent data.
            player.getPersistentData().m_128405_("WandererHeartbeatCooldown", cd);

            // Interaction distance check: if player is within 3.8 blocks of portal
            if (dist <= 3.8) {
                // Both flags are flipped first. From the next tick on, this branch, the hints and
                // the setup block above all stay off, so the rift spawns only once.
                player.getPersistentData().m_128379_("WandererPortalRevealed", true);
                player.getPersistentData().m_128379_("WandererAwakeningActive", false);

                // Spawn the Dimensional Rift entity at the target coords
                DimensionalRiftEntity rift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), sl);
                rift.m_6034_(tx, ty, tz);

                // Set the saved return coordinates on the rift
                String retDim = player.getPersistentData().m_128461_("AwakeningReturnDim");
                double rx = player.getPersistentData().m_128459_("AwakeningReturnX");
                double ry = player.getPersistentData().m_128459_("AwakeningReturnY");
                double rz = player.getPersistentData().m_128459_("AwakeningReturnZ");
                ResourceKey<Level> targetDimKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(retDim.isEmpty() ? "minecraft:overworld" : retDim));
                rift.setReturnDestination(targetDimKey, rx, ry, rz);

                sl.m_7967_(rift);

                // Trigger sounds
                sl.m_5594_(null, new BlockPos((int)tx,(int)ty,(int)tz), SoundEvents.f_215771_, SoundSource.AMBIENT, 1.5f, 1.1f);
                // The sound positions use an int cast, which truncates toward zero. At the
                // temple's positive coordinates near 50000, this gives the same block as flooring.
                sl.m_5594_(null, new BlockPos((int)tx,(int)ty,(int)tz), SoundEvents.f_12377_.get(), SoundSource.AMBIENT, 1.5f, 0.6f);
                sl.m_5594_(null, new BlockPos((int)tx, (int)ty, (int)tz), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 0.9f);

                player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 0.8f);

                // One particle of a first type at the point, then 80 rounds of two types spreading
                // up to about ±0.75 on x and z.
                sl.m_8767_(ParticleTypes.f_235902_, tx, ty, tz, 1, 0.0, 0.0, 0.0, 0.0);
                for (int i = 0; i < 80; i++) {
                    sl.m_8767_(ParticleTypes.f_123789_, tx, ty, tz, 1, (sl.f_46441_.m_188500_() - 0.5) * 1.5, 0.2, (sl.f_46441_.m_188500_() - 0.5) * 1.5, 0.06);
                    sl.m_8767_(ParticleTypes.f_235898_, tx, ty, tz, 1, (sl.f_46441_.m_188500_() - 0.5) * 1.5, 0.2, (sl.f_46441_.m_188500_() - 0.5) * 1.5, 0.04);
                }

                // AWAKEN THE WANDERER MASK!
                player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                    // Only a Wanderer Mask held in the capability is tagged and then synced to
                    // tracking clients together with the possessed mob type. The inventory copies
                    // below get the same two tags without a sync call.
                    ItemStack mask = cap.getMask();
                    if (!mask.m_41619_() && mask.m_150930_(ModItems.WANDERER_MASK.get())) {
                        mask.m_41784_().m_128379_("Awakened", true);
                        mask.m_41784_().m_128379_("SoulBound", true);
                        SoldeRixNetwork.syncMaskToTracking(player, mask, cap.getPossessedMobType());
                    }
                });

                // Awaken inside master inventory too just in case
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack st = player.m_150109_().m_8020_(i);
                    // Every matching inventory stack is tagged, not only the first.
                    if (st.m_150930_(ModItems.WANDERER_MASK.get())) {
                        st.m_41784_().m_128379_("Awakened", true);
                        st.m_41784_().m_128379_("SoulBound", true);
                    }
                }

                player.m_213846_(Component.m_237115_("message.solderix.wanderer_awakened_chat"));
                player.m_5661_(Component.m_237115_("message.solderix.wanderer_awakened_action"), true);
            }
        }
    }

    /**
     * Draws 24 fog puffs per call, each with x and z within ±28 of the centre, a 56-block square.
     * About 35% add a second particle 0.1 higher and about 20% a third 0.2 higher. It is called on
     * every tick of tickWandererAwakening, once for each nearby player.
     */
    private static void spawnTempleGroundFog(ServerLevel level, BlockPos center) {
        // Dust lingering close to ground level around the temple
        int baseY = center.m_123342_() + 1;
        for (int i = 0; i < 24; i++) {
            double fx = center.m_123341_() + (level.f_46441_.m_188500_() - 0.5) * 56.0;
            double fz = center.m_123343_() + (level.f_46441_.m_188500_() - 0.5) * 56.0;
            // At most 0.6 blocks above the ground level
            double fy = baseY + (level.f_46441_.m_188500_() * 0.6);

            level.m_8767_(ParticleTypes.f_123777_, fx, fy, fz, 1, (level.f_46441_.m_188500_() - 0.5) * 0.04, 0.005, (level.f_46441_.m_188500_() - 0.5) * 0.04, 0.005);
            if (level.f_46441_.m_188501_() < 0.35f) {
                level.m_8767_(ParticleTypes.f_123746_, fx, fy + 0.1, fz, 1, 0.0, 0.015, 0.0, 0.01);
            }
            if (level.f_46441_.m_188501_() < 0.2f) {
                level.m_8767_(ParticleTypes.f_235898_, fx, fy + 0.2, fz, 1, 0.0, 0.02, 0.0, 0.015);
            }
        }
    }

    /**
     * Builds the temple around c in a fixed order, so later stages overwrite earlier ones where
     * they overlap: arena, centre, arches, walls, columns, tiers and dais, altar, islets, stepping
     * stones, and last a pad under each portal offset. Since the pads come last, they win over
     * anything built at those cells.
     */
    public static void buildAwakeningTemple(ServerLevel level, BlockPos c) {
        // The fixed seed 1337 and a draw order that never depends on the world make each call
        // produce the same layout. Calling this on every trial therefore rewrites an identical
        // temple.
        Random rand = new Random(1337L);
        int baseY = c.m_123342_();

        // 1. Искривленный органический остров пустоты (Curved Irregular Arena)
        for (int dx = -26; dx <= 26; dx++) {
            // The arena scan covers dx -26..26 and dz -26..28, and a cell is kept only inside a
            // wobbling radius.
            for (int dz = -26; dz <= 28; dz++) {
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                // Неровный край острова
                double maxR = 23.5 + Math.sin((double) dx * 0.35) * Math.cos((double) dz * 0.35) * 2.5;
                
                // maxR swings between 21 and 26 as the sine-cosine product moves over -1..1. At
                // the centre column the product is 0 (sin 0 times cos 0), so maxR there is 23.5.
                if (dist <= maxR) {
                    // Случайный верхний слой
                    BlockState topBlock;
                    float r = rand.nextFloat();
                    // One nextFloat draw picks the top block with weights of 25%, 20%, 15%, 12%,
                    // 10% and the remaining 18%.
                    if (r < 0.25f) {
                        topBlock = Blocks.f_50223_.m_49966_();
                    } else if (r < 0.45f) {
                        topBlock = Blocks.f_50734_.m_49966_();
                    } else if (r < 0.6f) {
                        topBlock = Blocks.f_152555_.m_49966_();
                    } else if (r < 0.72f) {
                        topBlock = Blocks.f_50225_.m_49966_();
                    } else if (r < 0.82f) {
                        topBlock = Blocks.f_152551_.m_49966_();
                    } else {
                        topBlock = Blocks.f_50224_.m_49966_();
                    }
                    
                    // Кольцо вокруг центральной площадки
                    if (dist >= 3.8 && dist <= 6.5 && rand.nextFloat() < 0.45f) {
                        // In the ring 3.8 to 6.5 blocks from the centre, 45% of top blocks are
                        // replaced; cells outside the band make no draw for this.
                        topBlock = Blocks.f_50723_.m_49966_();
                    }
                    
                    level.m_46597_(new BlockPos(c.m_123341_() + dx, baseY, c.m_123343_() + dz), topBlock);

                    // Underside of the floating arena, deeper towards the middle
                    int depth = (int) Math.max(1, Math.round((maxR - dist) * 0.5 + rand.nextInt(3)));
                    // Depth is half the distance left to the edge plus 0..2, at least 1 and at
                    // most 9. At the centre, 23.5 / 2 = 11.75 plus 0..2 rounds to 12..14 and is
                    // capped to 9; right at the edge it is 1 or 2.
                    for (int dy = 1; dy <= Math.min(9, depth); dy++) {
                        BlockPos underPos = new BlockPos(c.m_123341_() + dx, baseY - dy, c.m_123343_() + dz);
                        // The two layers just under the surface use one block and deeper layers
                        // another. 15% then become a third block, and of the rest 12% a fourth,
                        // about 10.2% overall, because the second draw happens only when the first
                        // one fails.
                        BlockState underBlock = dy <= 2 ? Blocks.f_50734_.m_49966_() : Blocks.f_152551_.m_49966_();
                        if (rand.nextFloat() < 0.15f) {
                            underBlock = Blocks.f_50723_.m_49966_();
                        } else if (rand.nextFloat() < 0.12f) {
                            underBlock = Blocks.f_50080_.m_49966_();
                        }
                        level.m_46597_(underPos, underBlock);
                    }
                }
            }
        }

        // 2. Центр храма
        level.m_46597_(c, Blocks.f_50723_.m_49966_());
        level.m_46597_(c.m_7494_(), Blocks.f_50682_.m_49966_());

        // Восемь маленьких столбиков вокруг центра
        int[][] pillarOffsets = {{0, 3}, {0, -3}, {3, 0}, {-3, 0}, {2, 2}, {-2, 2}, {2, -2}, {-2, -2}};
        // Eight posts sit three blocks out along the axes and about 2.8 blocks out on the
        // diagonals, each one a block with a second block on top.
        for (int[] off : pillarOffsets) {
            BlockPos bpos = c.m_7918_(off[0], 0, off[1]);
            level.m_46597_(bpos, Blocks.f_50737_.m_49966_());
            level.m_46597_(bpos.m_7494_(), Blocks.f_50682_.m_49966_());
        }

        // 3. Арки (Grand Arches)
        // Южная аркада
        buildGrandArch(level, c.m_7918_(0, 0, 16), 8, 8, true, rand); 
        
        // Северная аркада
        buildGrandArch(level, c.m_7918_(0, 0, -16), 6, 7, true, rand); 
        
        // Восточная аркада
        buildGrandArch(level, c.m_7918_(16, 0, 0), 6, 7, false, rand); 
        
        // Западная аркада
        buildGrandArch(level, c.m_7918_(-16, 0, 0), 6, 7, false, rand); 

        // 4. Полуразрушенные стены (Fractured boundary walls)
        // Западная стена
        buildRuinedWall(level, c.m_7918_(-16, 0, 6), c.m_7918_(-16, 0, 14), 4, rand);
        // Восточная стена
        buildRuinedWall(level, c.m_7918_(16, 0, 6), c.m_7918_(16, 0, 14), 4, rand);
        // Северные руины
        buildRuinedWall(level, c.m_7918_(-14, 0, -10), c.m_7918_(-6, 0, -10), 3, rand);
        // Each wall call draws a straight line of columns between its two ends. The north ruins
        // are two 9-column runs at z -10, over x -14..-6 and 6..14, which leaves the middle open.
        buildRuinedWall(level, c.m_7918_(6, 0, -10), c.m_7918_(14, 0, -10), 3, rand);

        // 5. Колонны (Columns)
        int[][] pillarLocations = {
            // Внутренние колонны рядов
            {-9, -9}, {9, -9}, {-9, 5}, {9, 5},
            // Боковой ряд
            {-13, -2}, {13, -2}, {-13, 10}, {13, 10},
            // Дальний уровень
            {-18, -14}, {18, -14}, {-6, -18}, {6, -18},
            // Внешние углы
            {-18, 16}, {18, 16}
        };
        // 14 columns, each 4 to 10 blocks tall (4 + nextInt(7)).
        for (int[] pl : pillarLocations) {
            int px = c.m_123341_() + pl[0];
            int pz = c.m_123343_() + pl[1];
            int height = 4 + rand.nextInt(7);
            
            // Ствол колонны
            for (int dy = 1; dy <= height; dy++) {
                BlockState pState;
                // The lowest and highest blocks of a column use one block; each block between
                // picks one of two others by nextBoolean.
                if (dy == 1 || dy == height) {
                    pState = Blocks.f_50737_.m_49966_(); // base and capital
                } else {
                    pState = rand.nextBoolean() ? Blocks.f_50735_.m_49966_() : Blocks.f_50736_.m_49966_();
                }
                level.m_46597_(new BlockPos(px, baseY + dy, pz), pState);
            }
            
            // Навершие и обломки у основания
            if (height >= 5 && rand.nextFloat() < 0.70f) {
                // Columns of height 5 or more get an extra block on top 70% of the time. A column
                // of height 4 never draws this number, because && short-circuits.
                level.m_46597_(new BlockPos(px, baseY + height + 1, pz), Blocks.f_50682_.m_49966_());
            }
            for (int rdx = -1; rdx <= 1; rdx++) {
                for (int rdz = -1; rdz <= 1; rdz++) {
                    // Each of the 8 neighbours at the column base gets rubble with a 35% chance.
                    // The centre also draws a number but is never written, so the column's base
                    // block stays.
                    if (rand.nextFloat() < 0.35f && !(rdx == 0 && rdz == 0)) {
                        level.m_46597_(new BlockPos(px + rdx, baseY + 1, pz + rdz), Blocks.f_50708_.m_49966_());
                    }
                }
            }
        }

        // 6. Ступени входа (Wide stepping ground steps)
        for (int dx = -5; dx <= 5; dx++) {
            // Three tiers rise toward the altar: steps at y +1 over dz 7..18 (x ±5), a podium at y
            // +2 over dz 9..17 (x ±4) and the dais at y +3 over dz 11..16 (x ±3). A border row
            // sits on the dz just before each tier: 6 (x ±5), 8 (x ±4) and 10 (x ±2).
            for (int dz = 7; dz <= 18; dz++) {
                level.m_46597_(c.m_7918_(dx, 1, dz), Blocks.f_50734_.m_49966_());
            }
        }
        // Бордюр у края первой ступени
        for (int dx = -5; dx <= 5; dx++) {
            level.m_46597_(c.m_7918_(dx, 1, 6), Blocks.f_50707_.m_49966_());
        }
        
        // 7. Подиум (Platforms)
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = 9; dz <= 17; dz++) {
                level.m_46597_(c.m_7918_(dx, 2, dz), Blocks.f_50735_.m_49966_());
            }
        }
        // Бордюр у края подиума
        for (int dx = -4; dx <= 4; dx++) {
            level.m_46597_(c.m_7918_(dx, 2, 8), Blocks.f_50707_.m_49966_());
        }

        // 8. Платформа под алтарем, с рамкой по краям
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = 11; dz <= 16; dz++) {
                // Dais cells on its outer ring (x ±3, or dz 11 or 16) use the frame block, and the
                // inner 5 by 4 cells use another.
                BlockState daisBlock = (Math.abs(dx) == 3 || dz == 11 || dz == 16) ? 
                        Blocks.f_50737_.m_49966_() : Blocks.f_152555_.m_49966_();
                level.m_46597_(c.m_7918_(dx, 3, dz), daisBlock);
            }
        }
        // Вход на алтарный помост
        for (int dx = -2; dx <= 2; dx++) {
            level.m_46597_(c.m_7918_(dx, 3, 10), Blocks.f_50707_.m_49966_());
        }

        // 9. Четыре обелиска (Obelisks) по углам алтарной платформы
        int[][] altarObelisks = {{-3, 11}, {3, 11}, {-3, 16}, {3, 16}};
        // Obelisks stand on the four dais corners: three blocks from y +4 to +6, a cap at +7 and a
        // tip at +8.
        for (int[] ob : altarObelisks) {
            for (int dy = 4; dy <= 6; dy++) {
                level.m_46597_(c.m_7918_(ob[0], dy, ob[1]), Blocks.f_50737_.m_49966_());
            }
            level.m_46597_(c.m_7918_(ob[0], 7, ob[1]), Blocks.f_50723_.m_49966_()); // cap
            level.m_46597_(c.m_7918_(ob[0], 8, ob[1]), Blocks.f_50682_.m_49966_()); // tip
        }

        // Центральный алтарь
        level.m_46597_(c.m_7918_(0, 4, 14), Blocks.f_50723_.m_49966_()); // Главный алтарный блок
        // The altar is a cross of five blocks at y +4 centred on (0, 14), the same spot as the
        // first portal offset, with one more block above each x arm.
        level.m_46597_(c.m_7918_(-1, 4, 14), Blocks.f_50737_.m_49966_()); // Блоки по краям
        level.m_46597_(c.m_7918_(1, 4, 14), Blocks.f_50737_.m_49966_());
        level.m_46597_(c.m_7918_(0, 4, 13), Blocks.f_50737_.m_49966_());
        level.m_46597_(c.m_7918_(0, 4, 15), Blocks.f_50737_.m_49966_());
        
        // Украшения над алтарем по бокам
        level.m_46597_(c.m_7918_(-1, 5, 14), Blocks.f_50682_.m_49966_());
        level.m_46597_(c.m_7918_(1, 5, 14), Blocks.f_50682_.m_49966_());

        // 10. Дальние парящие острова (Floating isles)
        // Левый дальний остров (x: -24, z: -12)
        buildFloatingIslet(level, c.m_7918_(-24, -1, -12), 4.5, rand);
        // Правый дальний остров (x: 24, z: -12)
        buildFloatingIslet(level, c.m_7918_(24, -1, -12), 4.5, rand);
        // Дальние периферийные острова
        buildFloatingIslet(level, c.m_7918_(-26, 0, 16), 5.0, rand);
        // The two far north islets have radius 4.5 and sit one block below base level; the two
        // southern ones have radius 5.0 and sit at base level.
        buildFloatingIslet(level, c.m_7918_(26, 0, 16), 5.0, rand);

        // Украшения на дальних островах
        // Левый остров
        level.m_46597_(c.m_7918_(-24, 0, -12), Blocks.f_50723_.m_49966_());
        level.m_46597_(c.m_7918_(-24, 1, -12), Blocks.f_50682_.m_49966_());
        // Столбы по бокам
        for (int dy = 0; dy <= 4; dy++) {
            level.m_46597_(c.m_7918_(-26, dy, -14), Blocks.f_50735_.m_49966_());
            level.m_46597_(c.m_7918_(-22, dy, -10), Blocks.f_50735_.m_49966_());
        }

        // Правый остров
        level.m_46597_(c.m_7918_(24, 0, -12), Blocks.f_50136_.m_49966_());
        level.m_46597_(c.m_7918_(24, 1, -12), Blocks.f_50084_.m_49966_());
        for (int dy = 0; dy <= 3; dy++) {
            level.m_46597_(c.m_7918_(22, dy, -12), Blocks.f_50737_.m_49966_());
            level.m_46597_(c.m_7918_(26, dy, -12), Blocks.f_50737_.m_49966_());
        }

        // Южные острова
        level.m_46597_(c.m_7918_(-26, 1, 16), Blocks.f_50723_.m_49966_());
        level.m_46597_(c.m_7918_(-26, 2, 16), Blocks.f_50682_.m_49966_());
        level.m_46597_(c.m_7918_(26, 1, 16), Blocks.f_50737_.m_49966_());
        level.m_46597_(c.m_7918_(26, 2, 16), Blocks.f_50723_.m_49966_());
        level.m_46597_(c.m_7918_(26, 3, 16), Blocks.f_50682_.m_49966_());

        // 11. Ступеньки-камни к островам (Floating hopping-stones sequence)
        int[][] bridgeSteps = {
            // Левый северный путь
            {-19, -1, -9}, {-21, -1, -10},
            // Правый северный путь
            {19, -1, -9}, {21, -1, -10},
            // Южные пути
            {-20, 0, 12}, {-22, 0, 14},
            {20, 0, 12}, {22, 0, 14}
        };
        // Eight two-block stepping stones: the top block is chosen between two kinds by
        // nextBoolean, with a fixed block under it.
        for (int[] bs : bridgeSteps) {
            BlockPos bpos = c.m_7918_(bs[0], bs[1], bs[2]);
            level.m_46597_(bpos, rand.nextBoolean() ? Blocks.f_50734_.m_49966_() : Blocks.f_152551_.m_49966_());
            // Блок под ступенькой
            level.m_46597_(bpos.m_7495_(), Blocks.f_50734_.m_49966_());
        }

        // Generate a 3x3 pad under every portal offset for firm stepping
        for (BlockPos offset : TEMPLE_PORTAL_OFFSETS) {
            // Each pad is a 3 by 3 layer one block below the offset's y, with two support layers
            // under it. Because pads come last, they overwrite whatever earlier stages left in
            // those cells.
            BlockPos pPos = c.m_121955_(offset);
            // For offset (0, 4, 14) the pad lies at y 103, the dais layer, so it replaces the dais
            // blocks at x -1..1, z 13..15.
            int floorY = pPos.m_123342_() - 1;
            for (int fdx = -1; fdx <= 1; fdx++) {
                for (int fdz = -1; fdz <= 1; fdz++) {
                    BlockPos bPos = new BlockPos(pPos.m_123341_() + fdx, floorY, pPos.m_123343_() + fdz);
                    level.m_46597_(bPos, Blocks.f_50734_.m_49966_());
                    // Two support layers under the pad
                    level.m_46597_(bPos.m_7495_(), Blocks.f_152551_.m_49966_());
                    level.m_46597_(bPos.m_6625_(2), Blocks.f_152551_.m_49966_());
                }
            }
            // Center block marks the portal spot
            level.m_46597_(new BlockPos(pPos.m_123341_(), floorY, pPos.m_123343_()), Blocks.f_50723_.m_49966_());
        }
    }

    // Вспомогательный архитектурный метод создания арки
    private static void buildGrandArch(ServerLevel level, BlockPos center, int width, int height, boolean alignX, Random rand) {
        // Builds an arch centred on center, spanning along x when alignX is true and along z
        // otherwise. halfW is width / 2. The two ends at ±halfW become full-height pillars, and
        // each position between them gets one arch block whose height follows a sine curve,
        // dropping up to 2.5 below height near the pillars.
        int halfW = width / 2;
        
        for (int i = -halfW; i <= halfW; i++) {
            int offX = alignX ? i : 0;
            int offZ = alignX ? 0 : i;
            
            // Боковые опоры арки
            if (Math.abs(i) == halfW) {
                for (int dy = 1; dy <= height; dy++) {
                    BlockPos p = center.m_7918_(offX, dy, offZ);
                    BlockState bs = (dy == 1 || dy == height) ? Blocks.f_50737_.m_49966_() : Blocks.f_50735_.m_49966_();
                    level.m_46597_(p, bs);
                }
            } else {
                // Плавная дуга
                double archCurve = Math.sin(((double) (i + halfW) / width) * Math.PI);
                int archY = (int) Math.round(height - (1.0 - archCurve) * 2.5);
                
                BlockPos p = center.m_7918_(offX, archY, offZ);
                level.m_46597_(p, Blocks.f_50735_.m_49966_());
                
                // Украшение на дуге
                if (archY + 1 <= height + 1 && rand.nextFloat() < 0.40f) {
                    // Each arch block gets a decoration one block above it with a 40% chance.
                    level.m_46597_(center.m_7918_(offX, archY + 1, offZ), Blocks.f_152558_.m_49966_());
                }
                
                // Ключ арки в самом верху
                if (i == 0) {
                    // At i 0 the keystone replaces the arch block just placed, and any decoration
                    // already above it stays.
                    level.m_46597_(p, Blocks.f_50723_.m_49966_());
                    // Подвес под ключом арки
                    if (archY > 3) {
                        // When archY is above 3, two hanging blocks go under the keystone at archY
                        // - 1 and archY - 2; for the south arch those are y 7 and 6.
                        level.m_46597_(center.m_7918_(offX, archY - 1, offZ), Blocks.f_50184_.m_49966_());
                        level.m_46597_(center.m_7918_(offX, archY - 2, offZ), Blocks.f_50682_.m_49966_());
                    }
                }
            }
        }
    }

    // Вспомогательный архитектурный метод разрушенной стены
    private static void buildRuinedWall(ServerLevel level, BlockPos from, BlockPos to, int maxHeight, Random rand) {
        // Draws a wall along the straight line between from and to, with from's y as the base. The
        // line has max(|dx|, |dz|) + 1 columns at rounded positions, so a diagonal also gets one
        // column per step, and equal ends produce nothing.
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        int baseY = from.m_123342_();

        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        if (steps == 0) return;

        for (int s = 0; s <= steps; s++) {
            double prog = (double) s / steps;
            int curX = (int) Math.round(from.m_123341_() + dx * prog);
            int curZ = (int) Math.round(from.m_123343_() + dz * prog);

            // Стена с неравномерной высотой
            int h = Math.max(1, maxHeight - rand.nextInt(3));
            // Each column's height is maxHeight minus 0..2, at least 1: 2..4 for a maxHeight of 4
            // and 1..3 for 3.
            for (int dy = 1; dy <= h; dy++) {
                BlockPos p = new BlockPos(curX, baseY + dy, curZ);
                // Block choice: 25% a first kind, then 30% of the rest a second kind (22.5%
                // overall), otherwise a third. Afterwards, 15% of all blocks are replaced by a
                // fourth kind.
                BlockState bs = rand.nextFloat() < 0.25f ? Blocks.f_50224_.m_49966_() : 
                                rand.nextFloat() < 0.30f ? Blocks.f_152555_.m_49966_() : 
                                Blocks.f_50735_.m_49966_();
                if (rand.nextFloat() < 0.15f) {
                    bs = Blocks.f_50723_.m_49966_();
                }
                level.m_46597_(p, bs);
            }
        }
    }

    // Вспомогательный архитектурный метод парящего островка
    private static void buildFloatingIslet(ServerLevel level, BlockPos isletCenter, double radius, Random rand) {
        // Builds a round islet: every cell within radius of the centre column gets a top block at
        // the centre's y and a tail of 1 to 5 blocks below it. ceil(radius) bounds the square
        // scan, so radii of 4.5 and 5.0 both scan -5..5.
        int r = (int) Math.ceil(radius);
        int baseY = isletCenter.m_123342_();

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                if (dist <= radius) {
                    // Верхний слой островка
                    BlockState surface = rand.nextBoolean() ? Blocks.f_50224_.m_49966_() : Blocks.f_50734_.m_49966_();
                    // Top blocks are split evenly between two kinds, and then 25% are replaced by
                    // a third.
                    if (rand.nextFloat() < 0.25f) surface = Blocks.f_50223_.m_49966_();

                    level.m_46597_(new BlockPos(isletCenter.m_123341_() + dx, baseY, isletCenter.m_123343_() + dz), surface);

                    // Нижняя часть островка, глубже к центру
                    int depth = (int) Math.max(1, Math.round((radius - dist) * 0.8 + rand.nextInt(2)));
                    // Depth is 0.8 times the distance left to the edge plus 0 or 1, kept between 1
                    // and 5. At the centre of a 4.5 islet, 3.6 or 4.6 rounds to 4 or 5.
                    for (int dy = 1; dy <= Math.min(5, depth); dy++) {
                        BlockPos downPos = new BlockPos(isletCenter.m_123341_() + dx, baseY - dy, isletCenter.m_123343_() + dz);
                        level.m_46597_(downPos, Blocks.f_152551_.m_49966_());
                    }
                }
            }
        }
    }
}
