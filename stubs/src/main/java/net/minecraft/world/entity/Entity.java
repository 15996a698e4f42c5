// Stand-in for Minecraft 1.20.1's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private int airSupply = 300;
    private int ticksFrozen;
    private boolean glowingTag;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private List<ItemEntity> capturedDrops;

    public final RandomSource f_19796_ = RandomSource.create();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19794_;
    public float f_19789_;
    public int f_19802_;
    public boolean f_19864_;
    public boolean f_19862_;
    public boolean f_19812_;
    public boolean f_19850_ = true;
    public float f_19859_;
    public float f_19860_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6f, 1.8f) : type.m_20680_();
        this.eyeHeight = m_6431_(pose, this.dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities.putAll(event.getCapabilities());
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity passenger, double x, double y, double z);
    }

    // ---- synched data, save and load ----

    protected void m_8097_() {
    }

    /** Plumbing: the synched data (a client's copy takes the server entity's). */
    public SynchedEntityData entityData() {
        return f_19804_;
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    /**
     * Position, motion and rotation are written under separate keys here, where the game writes
     * Pos, Motion and Rotation lists. The custom name is kept as plain text rather than as a JSON
     * component, so tags from the game and from this stub do not load into each other.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> s) {
                caps.m_128365_(key.toString(), (Tag) s.serializeNBT());
            }
        });
        if (!caps.m_128456_()) {
            tag.m_128365_("ForgeCaps", caps);
        }
        this.m_7380_(tag);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("PosX")) {
            this.m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        }
        this.deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        this.yRot = tag.m_128457_("Yaw");
        this.xRot = tag.m_128457_("Pitch");
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) this.airSupply = tag.m_128451_("Air");
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) this.uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) this.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        this.customNameVisible = tag.m_128471_("CustomNameVisible");
        this.silent = tag.m_128471_("Silent");
        this.noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) {
            this.persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        if (tag.m_128441_("ForgeCaps")) {
            CompoundTag caps = tag.m_128469_("ForgeCaps");
            capabilities.forEach((key, provider) -> {
                if (provider instanceof INBTSerializable s && caps.m_128441_(key.toString())) {
                    Tag saved = caps.m_128469_(key.toString());
                    s.deserializeNBT(saved);
                }
            });
        }
        this.m_7378_(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- capabilities (Forge) ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    // ---- identity ----

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** Plumbing: gives the entity a known id (a player takes its profile's). */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    /** Plumbing: moves the entity into another level (the level or server sets it). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public Component m_7755_() {
        if (customName != null) return customName;
        return Component.m_237115_(type == null ? "entity.unknown" : type.getDescriptionId());
    }

    /**
     * Gives the plain name here; the game's display name is also formatted for the entity's team
     * and carries a hover event.
     */
    public Component m_5446_() {
        return m_7755_();
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public void m_213846_(Component message) {
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6069_() {
        return false;
    }

    /** pick: the first block hit along the look direction within the distance. */
    public net.minecraft.world.phys.HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 to = from.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.m_45547_(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                hitFluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    public String m_6302_() {
        return uuid.toString();
    }

    /**
     * Always false here; the game answers by comparing the entities' teams.
     */
    public boolean m_7307_(Entity other) {
        return false;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public net.minecraft.sounds.SoundSource m_5720_() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    // ---- position and rotation ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public BlockPos m_20097_() {
        return BlockPos.m_274561_(x, y - 0.2, z);
    }

    public BlockPos m_216999_() {
        return BlockPos.m_274561_(x, y - 0.5000001, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = dimensions.f_20377_ / 2.0f;
        this.bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public void m_20219_(Vec3 pos) {
        m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot);
    }

    /**
     * Passengers are set on top of the box here, where the game places them through positionRider
     * and moves the entity only when it is in a server level.
     */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
        for (Entity passenger : passengers) {
            passenger.m_6034_(x, y + dimensions.f_20378_, z);
        }
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    /**
     * Pitch is clamped to plus or minus 90 here; the game's setter stores any finite value as
     * given.
     */
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0f, Math.min(90.0f, xRot));
    }

    public float m_6080_() {
        return 0.0f;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    /**
     * The partial tick is ignored here, so the current rotation is used; the game blends the old
     * and current rotation by it.
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0f);
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public double m_20188_() {
        return y + eyeHeight;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /**
     * The partial tick is ignored here; the game blends the old and current position by it.
     */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public Direction m_6350_() {
        return Direction.fromYRot(yRot);
    }

    // ---- size ----

    public AABB m_20191_() {
        return bb;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type == null ? dimensions : type.m_20680_();
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85f;
    }

    public void m_6210_() {
        EntityDimensions newSize = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, dimensions, newSize, eyeHeight, m_6431_(pose, newSize));
        MinecraftForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.eyeHeight = event.getNewEyeHeight();
        m_6034_(x, y, z);
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
        this.f_19812_ = true;
    }

    /**
     * Only direct rider pairs are skipped here. The game also skips entities with the same root
     * vehicle and entities without physics, and it does not push an entity that carries
     * passengers.
     */
    public void m_7334_(Entity other) {
        if (isRidingWith(other)) return;
        double dx = other.x - x;
        double dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
            dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
            if (m_6094_()) m_5997_(-dx, 0.0, -dz);
            if (other.m_6094_()) other.m_5997_(dx, 0.0, dz);
        }
    }

    private boolean isRidingWith(Entity other) {
        return other == this || other.vehicle == this || vehicle == other;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_20096_() {
        return onGround;
    }


    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_183634_() {
        this.f_19789_ = 0.0f;
    }

    // ---- flags ----

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** Plumbing: the player holds down or lets go of sneak. */
    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public boolean m_20161_() {
        return shiftKeyDown;
    }

    public boolean m_20162_() {
        return shiftKeyDown;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** Plumbing: the invulnerable flag (not against a creative player), and fire against the fire-immune. */
    public boolean isInvulnerableTo(DamageSource source) {
        // A removed entity and sources tagged to bypass invulnerability are not handled here. The
        // game counts a removed entity as invulnerable and lets such sources through the flag.
        return invulnerable && !(source.m_7639_() instanceof Player p && p.m_7500_())
                || m_5825_() && source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_);
    }

    // ---- fire, water, air, frost ----

    public boolean m_5825_() {
        return type != null && type.isFireImmune();
    }

    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return !m_5825_() && remainingFireTicks > 0;
    }

    private boolean blockAt(BlockPos pos, net.minecraft.world.level.block.Block block) {
        return level != null && level.m_8055_(pos).m_60713_(block);
    }

    /**
     * Only a water block in the cell at the feet counts here; the game measures the fluid the box
     * touches, so waterlogged blocks count there and not here.
     */
    public boolean m_20069_() {
        return blockAt(m_20183_(), net.minecraft.world.level.block.Blocks.f_49990_);
    }

    public boolean m_5842_() {
        return blockAt(BlockPos.m_274561_(x, m_20188_(), z), net.minecraft.world.level.block.Blocks.f_49990_);
    }

    public boolean m_20071_() {
        return m_20069_();
    }

    public boolean m_20072_() {
        return m_20069_() || (level != null && level.isRainingAt(m_20183_()));
    }

    public boolean m_20070_() {
        return m_20072_();
    }

    /**
     * As with water, only a lava block in the cell at the feet counts here, not any lava the box
     * touches.
     */
    public boolean m_20077_() {
        return blockAt(m_20183_(), net.minecraft.world.level.block.Blocks.f_49991_);
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int air) {
        this.airSupply = air;
    }

    public int m_6062_() {
        return 300;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    /** Sets the glowing outline (predator vision marks the entities it sees). */
    public void m_146915_(boolean glowing) {
        this.glowingTag = glowing;
    }

    // ---- riding ----

    public boolean m_7998_(Entity vehicle, boolean force) {
        // Any entity other than itself and its current vehicle is accepted here. The game also
        // checks that this entity can ride and the vehicle can take a passenger, and Forge posts a
        // mount event.
        if (vehicle == this || vehicle == this.vehicle) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_20153_() {
        for (Entity p : new ArrayList<>(passengers)) {
            p.m_8127_();
        }
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public void m_19956_(Entity passenger, MoveFunction move) {
        if (m_20363_(passenger)) {
            move.m_20372_(passenger, x, y + dimensions.f_20378_ * 0.75, z);
        }
    }

    // ---- interaction and damage ----

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        this.f_19864_ = true;
        return false;
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /**
     * Does nothing here; the game plays the sound at the entity unless it is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** spawnAtLocation: the stack as an item entity at the feet (gathered instead while drops are captured). */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack == null || stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    public ItemEntity m_19983_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }

    /** Plumbing (Forge's captureDrops): while a list is set, dropped items go into it. */
    public void captureDrops(List<ItemEntity> drops) {
        this.capturedDrops = drops;
    }

    /**
     * The bolt is ignored and the damage is fixed at 5 here, where Forge takes the bolt's damage.
     * The game also adds one fire tick and sets eight seconds of fire only when that makes the
     * count zero.
     */
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        m_20254_(8);
        m_6469_(m_269291_().lightningBolt(), 5.0f);
    }

    public void m_6452_(net.minecraft.server.level.ServerPlayer player) {
    }

    public void m_6457_(net.minecraft.server.level.ServerPlayer player) {
    }

    /**
     * Does nothing here; the game passes the event to the level at the entity's position.
     */
    public void m_146852_(GameEvent event, Entity cause) {
    }

    // ---- removal ----

    public void m_142687_(RemovalReason reason) {
        // Riders are dismounted here only for a destroying reason, and the level is not told. The
        // game dismounts them on every removal and notifies the level's callback.
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        if (reason.destroy) {
            m_20153_();
            m_8127_();
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public RemovalReason m_146911_() {
        return removalReason;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public Entity m_5489_(ServerLevel destination) {
        return changeDimension(destination, new ITeleporter() { });
    }

    /** Forge's form: the teleporter says where the entity arrives (by default where it stands). */
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        // Forge's travel-to-dimension event is not posted and the teleporter's placeEntity is
        // never called here. The copy comes from a save and load, and only getPortalInfo shapes
        // the arrival.
        if (!(level instanceof ServerLevel) || m_213877_()) return null;
        PortalInfo arrival = teleporter.getPortalInfo(this, destination, d -> new PortalInfo(m_20182_(), m_20184_(), yRot, xRot));
        Entity copy = type.m_20615_(destination);
        if (copy == null) return null;
        copy.m_20258_(this.m_20240_(new CompoundTag()));
        copy.m_7678_(arrival.f_77676_.f_82479_, arrival.f_77676_.f_82480_, arrival.f_77676_.f_82481_, arrival.f_77678_, arrival.f_77679_);
        copy.m_20256_(arrival.f_77677_);
        this.m_142687_(RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(copy);
        return copy;
    }

    // ---- ticking ----

    public void m_8119_() {
        baseTick();
    }

    /** Plumbing: the part of a tick every entity does (old position, tick count, fire; lava burns, water puts out and breaks a fall). */
    protected void baseTick() {
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        // Unlike the game, the once-a-second fire damage is also taken while in lava.
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level != null && !level.f_46443_) {
                    m_6469_(m_269291_().m_269387_(), 1.0f);
                }
                remainingFireTicks--;
            }
        }
        // A fall in lava is not halved here as it is in the game, and the portal, fluid-pushing
        // and below-world steps of the game's tick are left out.
        if (m_20077_() && level != null && !level.f_46443_) {
            m_20254_(15);
            m_6469_(m_269291_().m_269233_(), 4.0f);
        }
        if (m_20069_()) {
            remainingFireTicks = 0;
            f_19789_ = 0.0f;
        }
    }

    /** Plumbing: gravity takes g off the upward motion, unless the entity floats (m_20242_). */
    protected void fall(double g) {
        if (!noGravity) deltaMovement = deltaMovement.m_82520_(0.0, -g, 0.0);
    }

    /** Plumbing: whether the entity's box, moved by (dx, dy, dz), runs into a block's collision shape it was clear of. */
    private boolean blocked(double dx, double dy, double dz) {
        return !hitsBlock(bb) && hitsBlock(bb.move(dx, dy, dz));
    }

    private boolean hitsBlock(AABB box) {
        for (int bx = (int) Math.floor(box.minX); bx <= (int) Math.floor(box.maxX); bx++) {
            for (int by = (int) Math.floor(box.minY); by <= (int) Math.floor(box.maxY); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz <= (int) Math.floor(box.maxZ); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    for (AABB b : level.m_8055_(pos).m_60812_(level, pos).boxes()) {
                        if (b.move(bx, by, bz).intersects(box)) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plumbing (the game's move): moves by the current motion. Blocks with a collision shape stop it rising and
     * sideways, and stop a fall on their top: the entity lands (the block's fallOn, then updateEntityAfterFallOn), and
     * while on the ground it steps on the block under it (stepOn); each block it is inside is told (entityInside).
     */
    protected void moveByMotion() {
        // Motion into a block is dropped whole for that axis here, so the entity stops short
        // rather than moving up to the block, and it never steps up. The game clips the move
        // against the collision shapes instead.
        if (!f_19794_ && level != null) {
            if (deltaMovement.f_82480_ > 0.0 && blocked(0.0, deltaMovement.f_82480_, 0.0)) deltaMovement = deltaMovement.m_82542_(1.0, 0.0, 1.0);
            if (blocked(deltaMovement.f_82479_, 1.0e-6, 0.0)) deltaMovement = deltaMovement.m_82542_(0.0, 1.0, 1.0);
            if (blocked(deltaMovement.f_82479_, 1.0e-6, deltaMovement.f_82481_)) deltaMovement = deltaMovement.m_82542_(1.0, 1.0, 0.0);
        }
        double nx = x + deltaMovement.f_82479_;
        double ny = y + deltaMovement.f_82480_;
        double nz = z + deltaMovement.f_82481_;
        BlockPos landedOn = null;
        if (!f_19794_ && level != null && deltaMovement.f_82480_ <= 0.0) {
            for (int by = (int) Math.floor(y); by >= (int) Math.floor(ny - 1.0e-4) && landedOn == null; by--) {
                BlockPos pos = BlockPos.m_274561_(nx, by, nz);
                List<AABB> boxes = level.m_8055_(pos).m_60812_(level, pos).boxes();
                double top = by + boxes.stream().mapToDouble(b -> b.maxY).max().orElse(Double.NaN);
                if (top <= y + 1.0e-3 && top >= ny) {
                    ny = top;
                    landedOn = pos;
                }
            }
        }
        if (deltaMovement.f_82480_ < 0.0 && landedOn == null) {
            f_19789_ -= (float) deltaMovement.f_82480_;
        }
        this.onGround = landedOn != null;
        m_6034_(nx, ny, nz);
        if (level == null || level.f_46443_) return;
        if (landedOn != null) {
            net.minecraft.world.level.block.state.BlockState floor = level.m_8055_(landedOn);
            if (f_19789_ > 0.0f) floor.m_60734_().m_142072_(level, floor, landedOn, this, f_19789_);
            m_183634_();
            floor.m_60734_().m_5548_(level, this);
            floor.m_60734_().m_141947_(level, landedOn, floor, this);
        }
        AABB box = m_20191_();
        for (int bx = (int) Math.floor(box.minX); bx <= (int) Math.floor(box.maxX - 1.0e-7); bx++) {
            for (int by = (int) Math.floor(box.minY); by <= (int) Math.floor(box.maxY - 1.0e-7); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz <= (int) Math.floor(box.maxZ - 1.0e-7); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    level.m_8055_(pos).m_60682_(level, pos, this);
                }
            }
        }
    }

    /** Plumbing: what a fall of the distance does on landing (Block's fallOn calls it); a plain entity takes nothing. */
    public void causeFallDamage(float distance, float multiplier) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + uuid + " at " + x + ", " + y + ", " + z + "]";
    }
}
