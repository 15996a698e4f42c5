// Stand-in for Minecraft 1.20.1's EntityType: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    // Vanilla types the mod names; they carry their ids, as saved mob data is looked up by id.
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0f, 0.0f));
    public static final EntityType<MagmaCube> f_20468_ = vanilla("magma_cube", Builder.m_20704_(MagmaCube::new, MobCategory.MONSTER).m_20699_(2.04f, 2.04f).m_20719_());
    // Host plumbing: vanilla types the mod does not name, for the villagers and wandering traders of the world.
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));
    public static final EntityType<WanderingTrader> WANDERING_TRADER = vanilla("wandering_trader", Builder.<WanderingTrader>m_20704_(WanderingTrader::new, MobCategory.CREATURE).m_20699_(0.6f, 1.95f));
    public static final EntityType<WitherSkeleton> f_20497_ = vanilla("wither_skeleton", Builder.m_20704_(WitherSkeleton::new, MobCategory.MONSTER).m_20699_(0.7f, 2.4f).m_20719_());
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Phantom> f_20509_ = vanilla("phantom", Builder.m_20704_(Phantom::new, MobCategory.MONSTER).m_20699_(0.9f, 0.5f));
    public static final EntityType<Skeleton> f_20524_ = vanilla("skeleton", Builder.m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6f, 1.99f));
    public static final EntityType<Slime> f_20526_ = vanilla("slime", Builder.m_20704_(Slime::new, MobCategory.MONSTER).m_20699_(2.04f, 2.04f));
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f));
    public static final EntityType<ZombifiedPiglin> f_20531_ = vanilla("zombified_piglin", Builder.m_20704_(ZombifiedPiglin::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20719_());
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).m_20699_(0.6f, 1.8f));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int trackingRange;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            int trackingRange, String name) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.trackingRange = trackingRange;
        this.name = name;
    }

    /** Plumbing: how far (in chunks) players see entities of this type (the builder's m_20702_). */
    public int trackingRange() {
        return trackingRange;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("minecraft:" + name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** create: a new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public boolean isFireImmune() {
        return fireImmune;
    }

    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        String id = key != null ? key.toString() : name;
        return "entity." + id.replace(':', '.');
    }

    /**
     * create(level, tag, consumer, pos, spawnType, offsetY, offsetYMore): a new entity placed at the
     * block's centre; it is not added to the level (the mod's tags carry no entity data).
     */
    public T m_262451_(ServerLevel level, CompoundTag tag, Consumer<T> consumer, BlockPos pos,
            MobSpawnType spawnType, boolean offsetY, boolean offsetYMore) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0f, 0.0f);
        if (entity instanceof Mob mob) {
            mob.m_5616_(mob.m_146908_());
            mob.m_5618_(mob.m_146908_());
        }
        if (consumer != null) consumer.accept(entity);
        return entity;
    }

    /** loadEntityRecursive: makes the entity the tag's "id" names, loads the tag, then applies the function. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> function) {
        if (tag == null || !tag.m_128441_("id")) return null;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        Entity entity = type.m_20615_(level);
        if (entity == null) return null;
        entity.m_20258_(tag);
        return function.apply(entity);
    }

    @Override
    public String toString() {
        return name;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
        private boolean fireImmune;
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing: a builder whose type makes no entity by itself (players). */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.trackingRange = range;
            return this;
        }

        // setUpdateInterval: nothing in the stand-in reads it, so it is not kept.
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        // noSummon: the stand-in has no /summon command, so it is not kept.
        public Builder<T> m_20716_() {
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, dimensions, fireImmune, trackingRange, name);
        }
    }
}
