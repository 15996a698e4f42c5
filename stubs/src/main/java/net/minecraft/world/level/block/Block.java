// Stand-in for Minecraft 1.20.1's Block: only the members this mod calls.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS_OF_STATES = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create();
        this.defaultState = f_49792_.m_61090_();
    }

    /** Adds this block's properties to the builder; subclasses add theirs. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    /** The state to place, or null to refuse the placement. */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** A box given in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    /** The number standing for the state; the same state always gets the same number in one run. */
    public static int m_49956_(@Nullable BlockState state) {
        if (state == null) return 0;
        // Numbers follow the order in which states are first asked for, with air first as 0 (so
        // stone asked for first gets 1); Minecraft's are fixed.
        synchronized (STATE_IDS) {
            Integer id = IDS_OF_STATES.get(state);
            if (id == null) {
                if (STATE_IDS.isEmpty() && state != Blocks.f_50016_.m_49966_()) {
                    STATE_IDS.add(Blocks.f_50016_.m_49966_());
                    IDS_OF_STATES.put(Blocks.f_50016_.m_49966_(), 0);
                }
                id = STATE_IDS.size();
                STATE_IDS.add(state);
                IDS_OF_STATES.put(state, id);
            }
            return id;
        }
    }

    /** The state a number from m_49956_ stands for; air for an unknown number. */
    public static BlockState m_49803_(int id) {
        synchronized (STATE_IDS) {
            return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.f_50016_.m_49966_();
        }
    }

    /** Drops the stack as an item entity at the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, skips the doTileDrops rule and the random offset.
        if (level.f_46443_ || stack.m_41619_()) return;
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack);
        level.m_7967_(item);
    }

    /** What the state drops when broken by the entity with the tool. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        // Ignores the block entity, entity and tool; Minecraft passes them to the loot.
        LootParams.Builder builder = new LootParams.Builder(level);
        return state.m_60734_().m_49635_(state, builder);
    }

    /** Plumbing: the translation key of the block's name. */
    public String descriptionId() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key == null ? "block.minecraft.unknown" : "block." + key.m_135827_() + "." + key.m_135815_();
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(descriptionId());
    }

    public float m_49958_() {
        // Fixed at 0.6; Minecraft reads each block's friction, so ice differs.
        return 0.6F;
    }

    /** The item of this block: its registered block item, else a vanilla one, else air. */
    @Override
    public Item m_5456_() {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item instanceof BlockItem bi && bi.m_40614_() == this) return item;
        }
        for (Field f : Items.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            try {
                if (f.get(null) instanceof BlockItem bi && bi.m_40614_() == this) return bi;
            } catch (IllegalAccessException ignored) {
            }
        }
        return Items.f_41852_;
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** fallOn: an entity lands on the block after falling the distance; it takes the fall. */
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        entity.causeFallDamage(fallDistance, 1.0F);
    }

    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    /** Stops the entity's fall after landing. */
    public void m_5548_(BlockGetter level, Entity entity) {
        entity.m_20256_(entity.m_20184_().m_82542_(1.0D, 0.0D, 1.0D));
    }

    /**
     * Does nothing; Minecraft spawns break particles, angers guarding piglins and sends a game
     * event.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** Plumbing: the tags this block belongs to. */
    public Set<TagKey<Block>> tags() {
        return tags;
    }

    // Forge's block extensions.

    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.lightEmission(state);
    }

    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Always 0 here; Forge reads the fire block's burn odds.
        return 0;
    }

    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return getFlammability(state, level, pos, direction) > 0;
    }

    @Nullable
    public float[] getBeaconColorMultiplier(BlockState state, LevelReader level, BlockPos pos, BlockPos beaconPos) {
        return null;
    }

    public float getFriction(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return m_49958_();
    }

    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        return properties.explosionResistance();
    }

    public boolean isPortalFrame(BlockState state, BlockGetter level, BlockPos pos) {
        // Always false; Forge counts obsidian as a portal frame.
        return false;
    }

    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        // Always false; Forge counts climbable-tagged blocks as ladders.
        return false;
    }

    public boolean isConduitFrame(BlockState state, LevelReader level, BlockPos pos, BlockPos conduit) {
        // Always false; Forge accepts prismarine blocks and sea lanterns.
        return false;
    }

    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        // Ignores the player's tool; Forge checks it.
        return !properties.requiresCorrectTool();
    }

    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return properties.soundType();
    }

    public PushReaction getPistonPushReaction(BlockState state) {
        // Always NORMAL; Forge reads the state's own push reaction.
        return PushReaction.NORMAL;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (key == null ? getClass().getSimpleName() : key) + "}";
    }
}
