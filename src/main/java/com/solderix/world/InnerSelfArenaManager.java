/*
 * Runs a one-player trial in a separate dimension and brings the player back afterwards.
 * enterInnerSelfArena records where the player stood in persistent data, builds or reuses an arena
 * in a sector picked from the player's UUID, moves the player there and spawns a doppelganger that
 * copies their equipment. returnFromArena reads that record back, clears it, moves the player to
 * the saved origin and places a temporary return rift nearby; on a win it also tags Forge masks as
 * Awakened. The InInnerSelfTrial flag links the two: entry refuses while the flag is set, and
 * return does nothing unless it is set. Both methods compute the sector coordinates with the same
 * formula, so a change to one must be made in the other.
 */
package com.solderix.world;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class InnerSelfArenaManager {
    /**
     * Key for the solderix:void_vault dimension; when the server has no level for it, entry uses
     * the player's current level instead.
     */
    public static final ResourceKey<Level> VOID_VAULT_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("solderix", "void_vault")
    );

    public static void enterInnerSelfArena(ServerPlayer player, ItemStack mask) {
        // Stops on a null player or a client-side level, because the rest edits the world and
        // sends packets.
        if (player == null || player.m_9236_().m_5776_()) return;
        // A second entry during a running trial stops here, so the saved origin is never
        // overwritten with arena coordinates.
        if (player.getPersistentData().m_128471_("InInnerSelfTrial")) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        ServerLevel targetLevel = server.m_129880_(VOID_VAULT_DIM);
        if (targetLevel == null) {
            targetLevel = player.m_284548_();
        }

        // The player is taken off any mount and freed of riders before the move, the same steps
        // returnFromArena takes before moving back.
        if (player.m_20159_()) {
            player.m_8127_();
        }
        player.m_20153_();

        // The origin is written before the move, while the level and position still describe the
        // pre-trial spot; returnFromArena reads these exact keys.
        player.getPersistentData().m_128379_("InInnerSelfTrial", true);
        player.getPersistentData().m_128359_("InnerOriginDim", player.m_9236_().m_46472_().m_135782_().toString());
        player.getPersistentData().m_128347_("InnerOriginX", player.m_20185_());
        player.getPersistentData().m_128347_("InnerOriginY", player.m_20186_());
        player.getPersistentData().m_128347_("InnerOriginZ", player.m_20189_());
        player.getPersistentData().m_128350_("InnerOriginYaw", player.m_146908_());
        player.getPersistentData().m_128350_("InnerOriginPitch", player.m_146909_());

        // Each player gets their own arena sector, derived from their UUID
        int sectorHash = Math.abs(player.m_20148_().hashCode() % 1000);
        // hashCode % 1000 lies in -999..999 and abs maps it to 0..999, so arenas sit 1500 blocks
        // apart on X from 60000 to 1558500, all at Y 90 and Z 90000; a remainder of -7 gives
        // sector 7 and arenaX 70500. UUIDs with equal remainders share one sector.
        int arenaX = 60000 + (sectorHash * 1500);
        int arenaY = 90;
        int arenaZ = 90000;

        // buildArena returns at once when the arena already exists, so repeat entries reuse it.
        buildArena(targetLevel, arenaX, arenaY, arenaZ);
        double spawnX = arenaX + 0.5;
        double spawnY = arenaY + 1.0;
        // The player stands on the floor 11 blocks toward -Z from the center and, with yaw 0,
        // faces +Z toward the boss placed at +6.5 with yaw 180, 17 blocks away.
        double spawnZ = arenaZ - 11.0 + 0.5;
        player.m_8999_(targetLevel, spawnX, spawnY, spawnZ, 0.0F, 0.0F);

        // Effect durations are in ticks; 60 ticks is three seconds at the normal 20 ticks per
        // second.
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 25, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 4, false, false, false));

        targetLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.9F, 0.5F);
        targetLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0F, 0.8F);

        // The timing packet sets fade-in, stay and fade-out ticks (10, 50, 20) for the title and
        // subtitle that follow.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("entity.solderix.forge_doppelganger")));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("message.solderix.inner_reflection_intro")));

        // The box reaches 35 blocks out and from 10 below to 30 above the center, enclosing the
        // whole shell (radius 18, cy-4 to cy+16); doppelgangers left from an earlier run in this
        // sector are cleared so only the new one remains.
        AABB arenaBox = new AABB(arenaX - 35, arenaY - 10, arenaZ - 35, arenaX + 35, arenaY + 30, arenaZ + 35);
        for (ForgeDoppelgangerEntity oldBoss : targetLevel.m_45976_(ForgeDoppelgangerEntity.class, arenaBox)) {
            oldBoss.m_146870_();
        }

        ForgeDoppelgangerEntity boss = ModEntities.FORGE_DOPPELGANGER.get().m_20615_(targetLevel);
        // If the entity type yields no instance, entry finishes without a boss.
        if (boss != null) {
            boss.m_7678_(arenaX + 0.5, arenaY + 1.0, arenaZ + 6.5, 180.0F, 0.0F);
            // Equipment is copied before the entity is added to the level.
            boss.clonePlayerEquipment(player);
            targetLevel.m_7967_(boss);
        }
    }

    public static void returnFromArena(ServerPlayer player, boolean victory) {
        if (player == null) return;
        // Only a marked trial continues, so a repeat call after the keys are cleared below does
        // nothing.
        if (!player.getPersistentData().m_128471_("InInnerSelfTrial")) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        // The origin is read into locals first because the keys are removed below; absent keys
        // read as an empty string and zeros.
        String originDimStr = player.getPersistentData().m_128461_("InnerOriginDim");
        double ox = player.getPersistentData().m_128459_("InnerOriginX");
        double oy = player.getPersistentData().m_128459_("InnerOriginY");
        double oz = player.getPersistentData().m_128459_("InnerOriginZ");
        float oYaw = player.getPersistentData().m_128457_("InnerOriginYaw");
        float oPitch = player.getPersistentData().m_128457_("InnerOriginPitch");

        // Only a loss clears remaining doppelgangers here, finding the sector with the same
        // formula as entry.
        if (!victory) {
            int sHash = Math.abs(player.m_20148_().hashCode() % 1000);
            int aX = 60000 + (sHash * 1500);
            int aY = 90;
            int aZ = 90000;

            ServerLevel trialLevel = server.m_129880_(VOID_VAULT_DIM);
            if (trialLevel != null) {
                AABB aBox = new AABB(aX - 35, aY - 10, aZ - 35, aX + 35, aY + 30, aZ + 35);
                for (ForgeDoppelgangerEntity lingering : trialLevel.m_45976_(ForgeDoppelgangerEntity.class, aBox)) {
                    lingering.m_146870_();
                }
            }
        }

        // All trial keys are removed before the move, including InnerTrialWon and
        // InnerTrialReturnTimer.
        player.getPersistentData().m_128473_("InInnerSelfTrial");
        player.getPersistentData().m_128473_("InnerTrialWon");
        player.getPersistentData().m_128473_("InnerTrialReturnTimer");
        player.getPersistentData().m_128473_("InnerOriginDim");
        player.getPersistentData().m_128473_("InnerOriginX");
        player.getPersistentData().m_128473_("InnerOriginY");
        player.getPersistentData().m_128473_("InnerOriginZ");
        player.getPersistentData().m_128473_("InnerOriginYaw");
        player.getPersistentData().m_128473_("InnerOriginPitch");

        // An empty stored dimension falls back to the overworld id.
        ResourceLocation dimLoc = new ResourceLocation(originDimStr.isEmpty() ? "minecraft:overworld" : originDimStr);
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
        ServerLevel originLevel = server.m_129880_(dimKey);
        // When the origin dimension has no loaded level, the player goes to the server's overworld
        // at its shared spawn position, keeping the stored yaw and pitch.
        if (originLevel == null) {
            originLevel = server.m_129783_();
            BlockPos spawn = originLevel.m_220360_();
            ox = spawn.m_123341_();
            oy = spawn.m_123342_();
            oz = spawn.m_123343_();
        }

        // The player gets a RiftCooldown of 100 before arriving.
        player.getPersistentData().m_128405_("RiftCooldown", 100);

        if (player.m_20159_()) {
            player.m_8127_();
        }
        player.m_20153_();
        // Leaves any mount and drops riders before moving, as on entry.
        player.m_8999_(originLevel, ox, oy, oz, oYaw, oPitch);

        // The mask is resent after the move so clients tracking the player in the origin level
        // receive it.
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(capability ->
                SoldeRixNetwork.syncMaskToTracking(player, capability.getMask())
        );

        // Place the return rift in front of the player, or behind if that spot is blocked
        double yawRad = Math.toRadians(oYaw);
        // Yaw 0 gives an offset of (0, 3.5), that is +Z; yaw 90 gives (-3.5, 0). The rift ends up
        // 3.5 blocks from the origin horizontally and 0.1 above it.
        double forwardX = -Math.sin(yawRad) * 3.5;
        double forwardZ = Math.cos(yawRad) * 3.5;

        double portalX = ox + forwardX;
        double portalY = oy + 0.1;
        double portalZ = oz + forwardZ;

        // The tested block is at floor(oy + 0.6); the rift moves to the mirrored point behind the
        // player only when that block is not empty and m_280296_ holds for it.
        BlockPos pPos = new BlockPos((int) Math.floor(portalX), (int) Math.floor(portalY + 0.5), (int) Math.floor(portalZ));
        if (!originLevel.m_46859_(pPos) && originLevel.m_8055_(pPos).m_280296_()) {
            portalX = ox - forwardX;
            portalZ = oz - forwardZ;
        }

        DimensionalRiftEntity arrivalRift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), originLevel);
        arrivalRift.m_6034_(portalX, portalY, portalZ);
        // These markers and the WarmupTicks value of 60 are stored on the rift for its own logic
        // to read.
        arrivalRift.setTemporary(true, 2400);
        arrivalRift.setDungeonRift(true);
        arrivalRift.getPersistentData().m_128379_("IsDungeonReturnRift", true);
        // The rift leads to the DungeonOrigin position when one was stored by an earlier dungeon
        // entry. Otherwise it leads to the origin level at the origin coordinates.
        arrivalRift.getPersistentData().m_128405_("WarmupTicks", 60);

        String realDim = player.getPersistentData().m_128461_("DungeonOriginDim");
        double realX = player.getPersistentData().m_128459_("DungeonOriginX");
        double realY = player.getPersistentData().m_128459_("DungeonOriginY");
        double realZ = player.getPersistentData().m_128459_("DungeonOriginZ");

        // The DungeonOrigin keys are only read here, not removed, so they stay on the player.
        if (!realDim.isEmpty()) {
            ResourceLocation rLoc = new ResourceLocation(realDim);
            arrivalRift.setReturnDestination(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, rLoc), realX, realY, realZ);
        } else {
            // ox, oy and oz here may be the overworld spawn if the fallback above was taken.
            arrivalRift.setReturnDestination(originLevel.m_46472_(), ox, oy, oz);
        }

        // The rift is added only after its destination is set.
        originLevel.m_7967_(arrivalRift);

        originLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 1.2F, 1.0F);
        originLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.BLOCKS, 1.4F, 0.6F);

        // Forty rounds, each placing two particles within 0.75 blocks of the origin horizontally
        // and up to 2 blocks above it.
        for (int i = 0; i < 40; i++) {
            double px = ox + (originLevel.f_46441_.m_188500_() - 0.5) * 1.5;
            double py = oy + originLevel.f_46441_.m_188500_() * 2.0;
            double pz = oz + (originLevel.f_46441_.m_188500_() - 0.5) * 1.5;
            originLevel.m_8767_(ParticleTypes.f_123789_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.1);
            originLevel.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
        }

        if (victory) {
            originLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.2F, 1.0F);
            originLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0F, 1.2F);

            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("message.solderix.forge_mask_awakened")));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("message.solderix.inner_arena_collapse_sub")));

            // Sets Awakened on the mask held in the capability only when it is a Forge mask, then
            // resyncs it.
            player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(capability -> {
                if (capability.getMask().m_150930_((net.minecraft.world.item.Item)ModItems.FORGE_MASK.get())) {
                    capability.getMask().m_41784_().m_128379_("Awakened", true);
                    SoldeRixNetwork.syncMaskToTracking(player, capability.getMask());
                }
            });

            // The head slot and every inventory slot are checked as well, so each Forge mask stack
            // the player holds gets the tag.
            if (player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_((net.minecraft.world.item.Item)ModItems.FORGE_MASK.get())) {
                player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41784_().m_128379_("Awakened", true);
            }
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                net.minecraft.world.item.ItemStack st = player.m_150109_().m_8020_(i);
                if (st.m_150930_((net.minecraft.world.item.Item)ModItems.FORGE_MASK.get())) {
                    st.m_41784_().m_128379_("Awakened", true);
                }
            }

            // Both menus broadcast their changes so clients see the new tags.
            player.f_36096_.m_38946_();
            player.f_36095_.m_38946_();

            // A player flagged as inside an astral dungeon starts that dungeon's collapse in the
            // origin level.
            if (player.getPersistentData().m_128471_("InAstralDungeon")) {
                AstralDungeonManager.startDungeonCollapse(originLevel, player);
            }
        }
    }

    /**
     * Builds an arena centered on (cx, cy, cz): a closed 37 by 37 box, a round banded floor of
     * radius 14.5 with an 8-high ring wall, four pillars and two blocks on the Z axis. Apart from
     * the early return, it writes every block without checking what was there.
     */
    public static void buildArena(ServerLevel level, int cx, int cy, int cz) {
        // Skip if the arena's center block is already in place
        if (level.m_8055_(new BlockPos(cx, cy, cz)).m_60713_(Blocks.f_50450_)) {
            // The tested block is the one the floor loop places at the exact center (x = 0, z = 0
            // has distance 0), so finding it means a previous build reached at least that point.
            return;
        }

        // Offsets are -20, -4 and 12 on each axis, giving nine chunk requests; >> 4 floors to
        // chunk coordinates, so cx 70500 with dx -20 gives 70480 >> 4 = 4405.
        for (int dx = -20; dx <= 20; dx += 16) {
            for (int dz = -20; dz <= 20; dz += 16) {
                level.m_6325_(((cx + dx) >> 4), ((cz + dz) >> 4));
            }
        }

        // The shell extends 18 blocks out, with its floor at cy-4 and ceiling at cy+16, so it
        // encloses the disc, the walls and the pillars.
        int shellR = 18;
        int minY = cy - 4;
        int maxY = cy + 16;

        BlockState blackState = Blocks.f_50505_.m_49966_();
        for (int x = -shellR; x <= shellR; x++) {
            for (int z = -shellR; z <= shellR; z++) {
                // Floor and ceiling cover every one of the 37 by 37 positions, while walls are
                // filled only where x or z sits at plus or minus 18, from minY+1 to maxY-1; each
                // shell write uses flag value 18.
                level.m_7731_(new BlockPos(cx + x, minY, cz + z), blackState, 18);
                level.m_7731_(new BlockPos(cx + x, maxY, cz + z), blackState, 18);

                if (x == -shellR || x == shellR || z == -shellR || z == shellR) {
                    for (int y = minY + 1; y < maxY; y++) {
                        level.m_7731_(new BlockPos(cx + x, y, cz + z), blackState, 18);
                    }
                }
            }
        }

        // Floor bands by distance: (13, 5) has distance 13.93 and falls in the outer band; (10, 0)
        // has exactly 10, so it takes the >5 band; (1, 1) has 1.41 but is off both axes, so it
        // gets f_50706_.
        int radius = 15;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                BlockPos floorPos = new BlockPos(cx + x, cy, cz + z);

                if (dist <= 14.5) {
                    if (dist > 13.0) {
                        level.m_46597_(floorPos, Blocks.f_50723_.m_49966_());
                    } else if (dist > 10.0) {
                        level.m_46597_(floorPos, Blocks.f_50735_.m_49966_());
                    } else if (dist > 5.0) {
                        level.m_46597_(floorPos, Blocks.f_50737_.m_49966_());
                    } else {
                        // Axis positions closer than 3 form a 9-block cross: the center plus two
                        // blocks in each direction.
                        if ((x == 0 || z == 0) && dist < 3.0) {
                            level.m_46597_(floorPos, Blocks.f_50450_.m_49966_());
                        } else {
                            level.m_46597_(floorPos, Blocks.f_50706_.m_49966_());
                        }
                    }

                    // Each column in the disc is cleared 12 high first, then the outer band gets
                    // its 8-high wall; swapping the two loops would erase the wall.
                    for (int dy = 1; dy <= 12; dy++) {
                        level.m_46597_(floorPos.m_6630_(dy), Blocks.f_50016_.m_49966_());
                    }
                    if (dist >= 13.0 && dist <= 14.5) {
                        for (int dy = 1; dy <= 8; dy++) {
                            level.m_46597_(floorPos.m_6630_(dy), Blocks.f_50375_.m_49966_());
                        }
                    }
                }
            }
        }

        // Pillars at (±9, ±9) lie 12.73 from the center, inside the >10 band, four blocks high
        // with a cap at cy+5.
        int[][] pillars = {{-9, -9}, {9, -9}, {-9, 9}, {9, 9}};
        for (int[] p : pillars) {
            int px = cx + p[0];
            int pz = cz + p[1];
            for (int dy = 1; dy <= 4; dy++) {
                level.m_46597_(new BlockPos(px, cy + dy, pz), Blocks.f_50737_.m_49966_());
            }
            level.m_46597_(new BlockPos(px, cy + 5, pz), Blocks.f_50684_.m_49966_());
        }

        // Two blocks on the center line at cz plus and minus 12; the player spawns one block
        // inward from the -Z one.
        level.m_46597_(new BlockPos(cx, cy + 1, cz + 12), Blocks.f_50324_.m_49966_());
        level.m_46597_(new BlockPos(cx, cy + 1, cz - 12), Blocks.f_50324_.m_49966_());
    }
}
