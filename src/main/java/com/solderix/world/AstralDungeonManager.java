package com.solderix.world;

import com.solderix.block.ModBlocks;
import com.solderix.block.custom.AncientMuralBlock;
import com.solderix.block.custom.SkySimulationBlock;
import com.solderix.block.entity.TombAltarBlockEntity;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Astral Dungeon: a row of rooms in the void dimension, one dungeon sector each, joined by
 * rifts. It starts in the arrival room (with a return rift) and ends in the tomb, whose altar holds
 * the Forge Mask; winning its Inner Self trial collapses the dungeon. The player's way home is kept
 * in persistent data (InAstralDungeon, DungeonOriginDim/X/Y/Z, DungeonCollapsing/Ticks).
 */
public class AstralDungeonManager {

    public static final ResourceKey<Level> VOID_DIM = VoidCorridorManager.VOID_DIM;

    /** Every room, in the order the build command suggests them; the showroom builds them all. */
    private static final List<String> ROOMS = List.of("arrival", "temple", "garden", "library", "gravity",
            "inverted", "rift", "guardian", "liminal", "fractal", "crypt", "tower", "tomb", "stair", "spiral",
            "imperial", "switchback", "cantilever", "lab", "mirror", "sunken", "trial", "observatory",
            "corridor", "sim_overworld", "sim_end", "sim_nether");
    private static final List<String> TALL = List.of("gravity", "tower", "stair", "spiral", "switchback",
            "cantilever", "observatory");
    /** Rooms between the arrival room and the tomb in one dungeon. */
    private static final int MIDDLE_ROOMS = 5;
    /** Rooms stand 64 blocks apart along x; dungeons sit at z 70000, in the unbuildable part (z >= 65000). */
    private static final int SPACING = 64;
    private static final int DUNGEON_Z = 70000;
    private static final int COLLAPSE_TICKS = 600;
    private static final String[] KEYS = {"InAstralDungeon", "DungeonOriginDim", "DungeonOriginX",
            "DungeonOriginY", "DungeonOriginZ", "DungeonCollapsing", "DungeonCollapseTicks"};

    /**
     * Builds a new dungeon in its own sector and moves the player into its arrival room. The origin is
     * kept from the first entry while the player is still inside a dungeon.
     */
    public static void enterDungeon(ServerPlayer player, ResourceKey<Level> originDim, double x, double y, double z) {
        MinecraftServer server = player.m_20194_();
        ServerLevel level = server == null ? null : server.m_129880_(VOID_DIM);
        if (level == null) return;
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("InAstralDungeon")) {
            data.m_128379_("InAstralDungeon", true);
            data.m_128359_("DungeonOriginDim", originDim.m_135782_().toString());
            data.m_128347_("DungeonOriginX", x);
            data.m_128347_("DungeonOriginY", y);
            data.m_128347_("DungeonOriginZ", z);
        } else {
            originDim = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.m_128461_("DungeonOriginDim")));
            x = data.m_128459_("DungeonOriginX");
            y = data.m_128459_("DungeonOriginY");
            z = data.m_128459_("DungeonOriginZ");
        }
        data.m_128473_("DungeonCollapsing");
        data.m_128473_("DungeonCollapseTicks");

        List<String> pool = new ArrayList<>(ROOMS.subList(1, ROOMS.size()));
        pool.remove("tomb");
        List<String> rooms = new ArrayList<>(List.of("arrival"));
        for (int i = 0; i < MIDDLE_ROOMS; i++) {
            rooms.add(pool.remove(level.f_46441_.m_188503_(pool.size())));
        }
        rooms.add("tomb");
        BlockPos start = new BlockPos(VoidCorridorSavedData.get(level).getNextDungeonSector() * 10000, 64, DUNGEON_Z);
        buildRow(level, rooms, start, false, originDim, new Vec3(x, y, z));

        data.m_128405_("RiftCooldown", 60);
        player.m_8999_(level, start.m_123341_() + 0.5, start.m_123342_(), start.m_123343_() + 0.5, -90f, 0f);
        level.m_5594_(null, start, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    /** Builds every room in a row from the player's feet along +x, each leading to the next, the last to the first. */
    public static void buildShowroom(ServerPlayer player) {
        buildRow(player.m_284548_(), ROOMS, player.m_20183_(), true, player.m_9236_().m_46472_(), player.m_20182_());
    }

    /** Builds one room with its entry at the player's feet; its exit leads back to that entry. */
    public static void buildSingleRoom(ServerPlayer player, String room) {
        buildRow(player.m_284548_(), List.of(room), player.m_20183_(), true, player.m_9236_().m_46472_(), player.m_20182_());
    }

    /** Starts the countdown after which the dungeon throws the player back to their origin. */
    public static void startDungeonCollapse(ServerLevel level, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("DungeonCollapsing")) return;
        data.m_128379_("DungeonCollapsing", true);
        data.m_128405_("DungeonCollapseTicks", COLLAPSE_TICKS);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12056_, SoundSource.BLOCKS, 1.2f, 0.5f);
        player.m_5661_(Component.m_237115_("message.solderix.dungeon_collapse_start"), false);
    }

    /** Runs each tick while InAstralDungeon is set: the collapse countdown, or clean-up once the player has left the void. */
    public static void tickPlayerInDungeon(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("InInnerSelfTrial")) return;
        if (data.m_128471_("DungeonCollapsing")) {
            int ticks = data.m_128451_("DungeonCollapseTicks") - 1;
            data.m_128405_("DungeonCollapseTicks", ticks);
            if (ticks <= 0) {
                leaveDungeon(player);
            } else if (ticks % 100 == 0) {
                player.m_5661_(Component.m_237110_("message.solderix.dungeon_collapse_timer", ticks / 20), true);
            }
        } else if (!player.m_9236_().m_46472_().equals(VOID_DIM)) {
            clearKeys(data);
        }
    }

    private static void leaveDungeon(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        String dim = data.m_128461_("DungeonOriginDim");
        ServerLevel home = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(dim.isEmpty() ? "minecraft:overworld" : dim)));
        double x = data.m_128459_("DungeonOriginX"), y = data.m_128459_("DungeonOriginY"), z = data.m_128459_("DungeonOriginZ");
        if (home == null) {
            home = server.m_129783_();
            BlockPos spawn = home.m_220360_();
            x = spawn.m_123341_() + 0.5;
            y = spawn.m_123342_();
            z = spawn.m_123343_() + 0.5;
        }
        clearKeys(data);
        data.m_128405_("RiftCooldown", 60);
        player.m_8999_(home, x, y, z, player.m_146908_(), player.m_146909_());
        player.m_5661_(Component.m_237115_("message.solderix.dungeon_collapsed"), false);
    }

    private static void clearKeys(CompoundTag data) {
        for (String key : KEYS) data.m_128473_(key);
    }

    /**
     * Room i has its entry at start + i * SPACING on x. Each exit leads to the next entry; the last
     * leads to the first when looping, otherwise home through a dungeon return rift.
     */
    private static void buildRow(ServerLevel level, List<String> rooms, BlockPos start, boolean loop,
                                 ResourceKey<Level> homeDim, Vec3 home) {
        for (int i = 0; i < rooms.size(); i++) {
            BlockPos next = i + 1 < rooms.size() ? start.m_7918_((i + 1) * SPACING, 0, 0) : loop ? start : null;
            buildRoom(level, rooms.get(i), start.m_7918_(i * SPACING, 0, 0), next, homeDim, home);
        }
    }

    /**
     * One room: a closed box whose interior runs from the entry o along +x (len), o.z +- hw across
     * and h high, then what its name calls for, then its exit rift. Tall rooms climb by steps along
     * two walls to an exit on the top step.
     */
    private static void buildRoom(ServerLevel level, String room, BlockPos o, BlockPos next,
                                  ResourceKey<Level> homeDim, Vec3 home) {
        boolean tall = TALL.contains(room), narrow = room.equals("corridor") || room.equals("liminal");
        int len = tall ? 9 : narrow ? 40 : 15, hw = narrow ? 1 : 4, h = tall ? 20 : room.equals("inverted") ? 4 : 5;
        Block wallBlock = switch (room) {
            case "sim_nether" -> Blocks.f_50134_;
            case "sim_end" -> Blocks.f_50259_;
            case "crypt", "tomb" -> Blocks.f_152550_;
            default -> Blocks.f_50069_;
        };
        BlockState wall = wallBlock.m_49966_();
        box(level, o.m_7918_(-1, -1, -hw - 1), o.m_7918_(len, h, hw + 1), wall);
        BlockPos exit = o.m_7918_(len - 2, 0, 0);
        if (tall) {
            for (int i = 0; i < 16; i++) {
                level.m_46597_(i < 9 ? o.m_7918_(i, i, -4) : o.m_7918_(8, i, i - 12), wall);
            }
            exit = o.m_7918_(8, 16, 3);
        }

        switch (room) {
            case "arrival" -> rift(level, o.m_7918_(2, 0, -3), homeDim, home, "IsDungeonReturnRift");
            case "temple", "crypt" -> {
                List<Block> murals = room.equals("temple")
                        ? List.of(ModBlocks.ANCIENT_MASK_MURAL.get(), ModBlocks.ANCIENT_RITUAL_MURAL.get(),
                                ModBlocks.ANCIENT_VOID_MURAL.get(), ModBlocks.ANCIENT_SPIRITS_MURAL.get())
                        : List.of(ModBlocks.ANCIENT_DEEPSLATE_MASK_MURAL.get(), ModBlocks.ANCIENT_DEEPSLATE_RITUAL_MURAL.get(),
                                ModBlocks.ANCIENT_DEEPSLATE_VOID_MURAL.get(), ModBlocks.ANCIENT_DEEPSLATE_SPIRITS_MURAL.get());
                for (int i = 0; i < murals.size(); i++) {
                    level.m_46597_(o.m_7918_(2 + 3 * i, 1, -hw - 1),
                            murals.get(i).m_49966_().m_61124_(AncientMuralBlock.FACING, Direction.SOUTH));
                }
            }
            case "tomb" -> {
                BlockPos altarPos = o.m_7918_(7, 0, 0);
                level.m_46597_(altarPos, ModBlocks.TOMB_ALTAR.get().m_49966_());
                if (level.m_7702_(altarPos) instanceof TombAltarBlockEntity altar) {
                    altar.setDisplayedMask(new ItemStack(ModItems.FORGE_MASK.get()));
                }
            }
            case "inverted" -> {
                BlockPos chestPos = o.m_7918_(7, h - 1, 0);
                ChestBlockEntity chest = lootChest(level, chestPos);
                if (chest != null) chest.getPersistentData().m_128379_("IsInvertedCeilingChest", true);
                // The stand beneath the chest drops its loot when clicked (ModEvents.onEntityInteract).
                ArmorStand stand = new ArmorStand(level, o.m_123341_() + 7.5, o.m_123342_(), o.m_123343_() + 0.5);
                stand.getPersistentData().m_128379_("IsInvertedChestStand", true);
                stand.getPersistentData().m_128356_("ChestBlockPos", chestPos.m_121878_());
                level.m_7967_(stand);
            }
            case "sunken" -> {
                for (int x = 0; x < len; x++) {
                    for (int z = -hw; z <= hw; z++) level.m_46597_(o.m_7918_(x, 0, z), Blocks.f_49990_.m_49966_());
                }
            }
            case "rift" -> {
                // One of three rifts leads to a closed niche with a chest and the way on; the others back to the entry.
                BlockPos niche = o.m_7918_(0, 0, 16);
                int loot = level.f_46441_.m_188503_(3);
                for (int i = 0; i < 3; i++) {
                    rift(level, exit.m_7918_(0, 0, 3 * i - 3), level.m_46472_(), center(i == loot ? niche : o),
                            i == loot ? "IsPuzzleLootRift" : "IsPuzzleTrapRift");
                }
                box(level, niche.m_7918_(-1, -1, -2), niche.m_7918_(4, 3, 2), wall);
                lootChest(level, niche.m_7918_(1, 0, 1));
                exit = niche.m_7918_(3, 0, 0);
            }
            case "sim_overworld", "sim_end", "sim_nether" -> {
                int mode = room.equals("sim_end") ? 1 : room.equals("sim_nether") ? 2 : 0;
                level.m_46597_(o.m_7918_(7, h - 1, 0),
                        ModBlocks.SKY_SIMULATION.get().m_49966_().m_61124_(SkySimulationBlock.SIM_MODE, mode));
                EntityType<?> mob = new EntityType<?>[]{ModEntities.GLITCHED_COW.get(),
                        ModEntities.GLITCHED_ENDERMAN.get(), ModEntities.GLITCHED_STRIDER.get()}[mode];
                Entity entity = mob.m_20615_(level);
                if (entity != null) {
                    entity.m_7678_(o.m_123341_() + 7.5, o.m_123342_(), o.m_123343_() + 2.5, 0f, 0f);
                    level.m_7967_(entity);
                }
            }
            default -> { }
        }

        if (next == null) {
            rift(level, exit, homeDim, home, "IsDungeonReturnRift");
        } else {
            rift(level, exit, level.m_46472_(), center(next), room.equals("corridor") ? "IsInfiniteCorridorExitRift" : null);
        }
    }

    /** Walls, floor and ceiling from a to b (inclusive) of the given block, air inside. */
    private static void box(ServerLevel level, BlockPos a, BlockPos b, BlockState wall) {
        for (int cx = a.m_123341_() >> 4; cx <= b.m_123341_() >> 4; cx++) {
            for (int cz = a.m_123343_() >> 4; cz <= b.m_123343_() >> 4; cz++) level.m_6325_(cx, cz);
        }
        for (int x = a.m_123341_(); x <= b.m_123341_(); x++) {
            for (int y = a.m_123342_(); y <= b.m_123342_(); y++) {
                for (int z = a.m_123343_(); z <= b.m_123343_(); z++) {
                    boolean shell = x == a.m_123341_() || x == b.m_123341_() || y == a.m_123342_()
                            || y == b.m_123342_() || z == a.m_123343_() || z == b.m_123343_();
                    level.m_46597_(new BlockPos(x, y, z), shell ? wall : Blocks.f_50016_.m_49966_());
                }
            }
        }
    }

    /** A rift at the block's centre leading to dest (which also makes it a dungeon rift), with an optional tag. */
    private static void rift(ServerLevel level, BlockPos at, ResourceKey<Level> dim, Vec3 dest, String tag) {
        DimensionalRiftEntity rift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), level);
        rift.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        rift.setReturnDestination(dim, dest.f_82479_, dest.f_82480_, dest.f_82481_);
        if (tag != null) rift.getPersistentData().m_128379_(tag, true);
        level.m_7967_(rift);
    }

    private static ChestBlockEntity lootChest(ServerLevel level, BlockPos pos) {
        level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity chest)) return null;
        chest.m_6836_(0, new ItemStack(ModItems.VOID_TICKET.get()));
        return chest;
    }

    private static Vec3 center(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }
}
