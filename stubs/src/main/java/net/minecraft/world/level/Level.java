// Stand-in for Minecraft 1.20.1's Level: only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * A world of one dimension: its block states (air where none was set), block entities, entities,
 * time, weather and game rules. ServerLevel and ClientLevel extend it.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private final RecipeManager recipeManager = new RecipeManager();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.f_46441_ = RandomSource.m_216335_(System.nanoTime());
    }

    // ---- identity, time, weather, rules ----

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** Plumbing: sets the time of day (ticks; 0 is sunrise, 13000 night). */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Plumbing: sets the game time. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Day while the time of day is before 13000 or from 23000 on. */
    public boolean m_46461_() {
        long t = Math.floorMod(dayTime, 24000L);
        return t < 13000L || t >= 23000L;
    }

    public boolean m_46470_() {
        return raining;
    }

    public boolean m_46471_() {
        return thundering;
    }

    public boolean isRainingAt(BlockPos pos) {
        return raining && m_45527_(pos);
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** The server running this level; none for a plain level (ServerLevel answers its server). */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /** Beds work everywhere but the nether and the end. */
    public DimensionType m_6042_() {
        return new DimensionType(dimension != f_46429_ && dimension != f_46430_);
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return new LevelChunk(this);
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_();
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        return m_46749_(pos);
    }

    @Override
    public int m_151558_() {
        return 320;
    }

    @Override
    public int m_141937_() {
        return -64;
    }

    /** The spawn point: (0, top of the column at 0,0, 0). */
    public BlockPos m_220360_() {
        return new BlockPos(0, Math.max(64, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0)), 0);
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Plumbing: every position holding a block that is not air. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** Plumbing: every block entity by position. */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /**
     * Puts the state at pos. The old block's m_6810_ runs (server side) while its block entity still
     * stands; a block that keeps a block entity gets one (made by its m_142194_) unless the one there
     * fits; then the new block's m_6807_ runs. Flag 1 tells the neighbours, flag 2 the clients.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        boolean sameBlock = old.m_60713_(state.m_60734_());
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
        } else if (!sameBlock && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (state.m_60734_() instanceof BaseEntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || !be.type().isValid(state)) {
                BlockEntity made = entityBlock.m_142194_(pos, state);
                if (made != null) setBlockEntity(made);
            } else {
                be.setBlockState(state);
            }
        } else if (blockEntities.containsKey(pos)) {
            removeBlockEntity(pos);
        }
        if (!f_46443_) {
            state.m_60734_().m_6807_(state, this, pos, old, false);
        }
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
        }
        if (!f_46443_ && (flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Breaks the block, dropping what it drops when drop is set. */
    @Override
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_ && this instanceof net.minecraft.server.level.ServerLevel server) {
            for (ItemStack stack : Block.m_49874_(state, server, pos, m_7702_(pos), null, ItemStack.f_41583_)) {
                Block.m_49840_(this, pos, stack);
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** Plumbing: puts a block entity at its position, in this level. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        be.setLevel(this);
        be.setBlockState(m_8055_(pos));
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.onLoad();
    }

    /** Plumbing: takes the block entity away from pos. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Tells the six neighbours of pos that the block there changed, after Forge's NeighborNotifyEvent (cancelled, they are not told). */
    public void m_46672_(BlockPos pos, Block changed) {
        if (f_46443_ || MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, m_8055_(pos)))) return;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState ns = m_8055_(n);
            if (!ns.m_60795_()) ns.m_60734_().m_6861_(ns, this, n, changed, pos, false);
        }
    }

    /** Sends the block's change to watching clients (ServerLevel does); a client's level has none to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** A world event (sounds and particles of vanilla); nothing to show here. */
    public void m_46796_(int event, BlockPos pos, int data) {
    }

    public void m_5898_(@Nullable Player player, int event, BlockPos pos, int data) {
    }

    /** Hands the event to the block entity at pos (a chest opening, for one). */
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        if (!m_8055_(pos).m_60713_(block)) return;
        BlockEntity be = m_7702_(pos);
        if (be != null) be.m_7531_(id, param);
    }

    /** Asks for the block's m_213897_ after delay ticks, if the block is still there then. */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay));
    }

    /** Whether any neighbour sends a redstone signal into pos. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (m_8055_(n).m_60746_(this, n, d) > 0) return true;
        }
        return false;
    }

    /** The y above the highest non-air block of the column, or the bottom of the world. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = m_141937_();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == x && p.m_123343_() == z && p.m_123342_() + 1 > top && type.counts(e.getValue())) {
                top = p.m_123342_() + 1;
            }
        }
        return top;
    }

    /** Nothing but air above pos. */
    @Override
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    /** Sky light: 15 under open sky, else 0; block light: what the block there gives off. */
    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        BlockState state = m_8055_(pos);
        return state.m_60734_().getLightEmission(state, this, pos);
    }

    /** How much the sky light is dimmed: 0 by day, 11 by night. */
    @Override
    public int m_7445_() {
        return m_46461_() ? 0 : 11;
    }

    /** Follows the segment through the blocks it crosses; the first shape (or stopping fluid) hit wins. */
    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 d = to.m_82546_(from);
        double len = d.m_82553_();
        BlockPos fromPos = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        if (len < 1.0E-7D) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
        }
        int steps = (int) Math.ceil(len / 0.05D);
        java.util.Set<BlockPos> seen = new java.util.HashSet<>();
        for (int i = 0; i <= steps; i++) {
            double t = Math.min(1.0D, (double) i / steps);
            BlockPos p = BlockPos.m_274561_(from.f_82479_ + d.f_82479_ * t, from.f_82480_ + d.f_82480_ * t, from.f_82481_ + d.f_82481_ * t);
            // Also test the neighbours the segment may clip between two samples.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        seen.add(p.m_7918_(dx, dy, dz));
                    }
                }
            }
        }
        double best = Double.MAX_VALUE;
        BlockHitResult hit = null;
        for (BlockPos p : seen) {
            BlockState state = m_8055_(p);
            if (state.m_60795_()) continue;
            List<AABB> boxes = new ArrayList<>(context.blockShape(state, this, p).boxes());
            if (context.stopsAtFluid(state)) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
            for (AABB local : boxes) {
                AABB box = local.move(p.m_123341_(), p.m_123342_(), p.m_123343_());
                double[] c = box.clipParams(from, to);
                if (c == null) continue;
                boolean inside = c[0] < 0.0D;
                double s = Math.max(0.0D, c[0]);
                if (s < best) {
                    best = s;
                    Vec3 at = new Vec3(from.f_82479_ + d.f_82479_ * s, from.f_82480_ + d.f_82480_ * s, from.f_82481_ + d.f_82481_ * s);
                    Direction face = faceOf((int) c[2], c[2] == 0 ? d.f_82479_ : c[2] == 1 ? d.f_82480_ : d.f_82481_);
                    hit = new BlockHitResult(at, face, p, inside);
                }
            }
        }
        if (hit != null) return hit;
        Direction face = faceOf(dominantAxis(d), d.f_82479_ + d.f_82480_ + d.f_82481_);
        return BlockHitResult.miss(to, face, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static int dominantAxis(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        return ax >= ay && ax >= az ? 0 : ay >= az ? 1 : 2;
    }

    /** The face hit when entering along axis moving in the sign of delta. */
    private static Direction faceOf(int axis, double delta) {
        if (axis < 0) return Direction.UP;
        if (axis == 0) return delta > 0 ? Direction.WEST : Direction.EAST;
        if (axis == 1) return delta > 0 ? Direction.DOWN : Direction.UP;
        return delta > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities ----

    /** Adds the entity (Forge's EntityJoinLevelEvent may keep it out). */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || entities.contains(entity)) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    /** Plumbing: every entity in the level, removed ones dropped. */
    public List<Entity> entities() {
        entities.removeIf(Entity::m_213877_);
        return entities;
    }

    /** Plumbing: takes the entity out of the level's list. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities())) {
            if (type.isInstance(e) && e.m_20191_().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities())) {
            if (e != except && e.m_20191_().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities()) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        return null;
    }

    /** The nearest player within distance of the entity (any distance when negative). */
    @Nullable
    public Player m_45930_(Entity entity, double distance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_()) continue;
            double sq = p.m_20238_(entity.m_20182_());
            if ((distance < 0.0D || sq < distance * distance) && sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    // ---- sounds, particles, explosions: nothing is heard or shown ----

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Makes an explosion at (x, y, z): Forge's ExplosionEvent.Start may stop it; it breaks blocks and hurts entities in reach. */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Start(this, explosion))) {
            return explosion;
        }
        explosion.explode();
        return explosion;
    }

    // ---- ticking (plumbing the server calls) ----

    /** Plumbing: one tick: time moves on, then entities and block entities tick. */
    public void tick() {
        gameTime++;
        dayTime++;
        runScheduledTicks();
        tickEntities();
        tickBlockEntities();
    }

    /** Plumbing: runs the block ticks that fell due. */
    public void runScheduledTicks() {
        if (!(this instanceof net.minecraft.server.level.ServerLevel server)) return;
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> {
            if (t.due() <= gameTime) {
                due.add(t);
                return true;
            }
            return false;
        });
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) t.block().m_213897_(state, server, t.pos(), f_46441_);
        }
    }

    /** Plumbing: ticks every entity still in the level. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities())) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** Plumbing: ticks each block entity through its block's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.removed()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof BaseEntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, state, be.type());
            if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
        }
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
