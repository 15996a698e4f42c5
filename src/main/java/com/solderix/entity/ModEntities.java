/*
 * Declares every entity type the mod adds as a lazily built entry of one DeferredRegister, so no
 * EntityType is constructed until Forge fires the entity registry event. Each entry pairs a
 * registry path with a supplier that starts from the entity class's constructor reference and a
 * MobCategory, applies a chain of builder calls with per-type numbers, and ends with the full
 * "solderix:<path>" string. Startup code must pass the mod event bus to register(); only after
 * that event do the RegistryObject fields resolve. The dolls, merchant, shadows, doppelganger,
 * puppeteer and glitched mobs use CREATURE or MONSTER, while the thrown items, rifts, reality
 * block and soul blast use MISC.
 */
package com.solderix.entity;

import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.solderix.entity.custom.GlitchedCowEntity;
import com.solderix.entity.custom.GlitchedEndermanEntity;
import com.solderix.entity.custom.GlitchedStriderEntity;
import com.solderix.entity.custom.JoyShadowEntity;
import com.solderix.entity.custom.RealityBlockEntity;
import com.solderix.entity.custom.SoulBlastProjectileEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.ThrownEgoMaskEntity;
import com.solderix.entity.custom.ThrownPuppetMaskEntity;
import com.solderix.entity.custom.ThrownRiftBombEntity;
import com.solderix.entity.custom.ThrownRiftVesselEntity;
import com.solderix.entity.custom.UnstableRiftEntity;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.entity.custom.WrathShadowEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every entity type in the "solderix" namespace. Each field is a handle that resolves only
 * after the registry event fires, so reading one with get() earlier fails.
 */
public class ModEntities {
    /**
     * The namespace here must equal the "solderix" namespace in each builder's ResourceLocation
     * below. If they differ, the id built into an entity type disagrees with the key it is
     * registered under.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "solderix");

    /**
     * The supplier runs only when the registry event fires, so the builder chain and its numbers
     * are evaluated then, not when this class loads. The last argument becomes the string
     * "solderix:wooden_doll", the same namespace and path this entry is registered under. A path
     * with characters ResourceLocation refuses, such as uppercase letters, would throw here and in
     * the register call.
     */
    public static final RegistryObject<EntityType<WoodenDollEntity>> WOODEN_DOLL = ENTITY_TYPES.register("wooden_doll",
            () -> EntityType.Builder.m_20704_(WoodenDollEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("solderix", "wooden_doll").toString()));

    /**
     * Same chain as WOODEN_DOLL plus one m_20719_ call; COPPER_DOLL and STONE_DOLL repeat this
     * exact chain, and the stone doll differs only in its category.
     */
    public static final RegistryObject<EntityType<ClayDollEntity>> CLAY_DOLL = ENTITY_TYPES.register("clay_doll",
            () -> EntityType.Builder.m_20704_(ClayDollEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("solderix", "clay_doll").toString()));

    public static final RegistryObject<EntityType<CopperDollEntity>> COPPER_DOLL = ENTITY_TYPES.register("copper_doll",
            () -> EntityType.Builder.m_20704_(CopperDollEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("solderix", "copper_doll").toString()));

    /**
     * MONSTER where the other three dolls use CREATURE, so wherever the game groups entities by
     * category this one is counted with hostile mobs.
     */
    public static final RegistryObject<EntityType<StoneDollEntity>> STONE_DOLL = ENTITY_TYPES.register("stone_doll",
            () -> EntityType.Builder.m_20704_(StoneDollEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("solderix", "stone_doll").toString()));

    /**
     * DIMENSIONAL_RIFT and UNSTABLE_RIFT share one chain of calls and differ only in their
     * numbers; REALITY_BLOCK is the only other entry calling m_20716_. MISC keeps the type out of
     * the categories used for natural mob spawning.
     */
    public static final RegistryObject<EntityType<DimensionalRiftEntity>> DIMENSIONAL_RIFT = ENTITY_TYPES.register("dimensional_rift",
            () -> EntityType.Builder.m_20704_(DimensionalRiftEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 2.4F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("solderix", "dimensional_rift").toString()));

    /**
     * The explicit type argument fixes T on the first call so the chain yields
     * EntityType<ThrownRiftVesselEntity>. Because that call is the receiver of further calls, Java
     * cannot take T from the field's declared type and has only this argument or the constructor
     * reference to go on.
     */
    public static final RegistryObject<EntityType<ThrownRiftVesselEntity>> THROWN_RIFT_VESSEL = ENTITY_TYPES.register("thrown_rift_vessel",
            () -> EntityType.Builder.<ThrownRiftVesselEntity>m_20704_(ThrownRiftVesselEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_(new ResourceLocation("solderix", "thrown_rift_vessel").toString()));

    /**
     * Every projectile entry passes an m_20717_ value: 10 here and on the rift vessel, 2 on the
     * puppet mask, and 1 on the soul blast and ego mask.
     */
    public static final RegistryObject<EntityType<ThrownRiftBombEntity>> THROWN_RIFT_BOMB = ENTITY_TYPES.register("thrown_rift_bomb",
            () -> EntityType.Builder.<ThrownRiftBombEntity>m_20704_(ThrownRiftBombEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(6)
                    .m_20717_(10)
                    .m_20712_(new ResourceLocation("solderix", "thrown_rift_bomb").toString()));

    /**
     * Same chain as the other thrown entries, with its own numbers; the explicit type argument
     * serves the same purpose as on THROWN_RIFT_VESSEL.
     */
    public static final RegistryObject<EntityType<ThrownPuppetMaskEntity>> THROWN_PUPPET_MASK = ENTITY_TYPES.register("thrown_puppet_mask",
            () -> EntityType.Builder.<ThrownPuppetMaskEntity>m_20704_(ThrownPuppetMaskEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_(new ResourceLocation("solderix", "thrown_puppet_mask").toString()));

    public static final RegistryObject<EntityType<UnstableRiftEntity>> UNSTABLE_RIFT = ENTITY_TYPES.register("unstable_rift",
            () -> EntityType.Builder.m_20704_(UnstableRiftEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 3.0F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("solderix", "unstable_rift").toString()));

    /**
     * Besides the two rifts, the only entry calling m_20716_, and the only MISC type whose
     * m_20702_ argument is 12.
     */
    public static final RegistryObject<EntityType<RealityBlockEntity>> REALITY_BLOCK = ENTITY_TYPES.register("reality_block",
            () -> EntityType.Builder.<RealityBlockEntity>m_20704_(RealityBlockEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_(new ResourceLocation("solderix", "reality_block").toString()));

    /**
     * The field and registry path drop the Projectile part of the class name, so anything looking
     * this type up by id must use "solderix:soul_blast".
     */
    public static final RegistryObject<EntityType<SoulBlastProjectileEntity>> SOUL_BLAST = ENTITY_TYPES.register("soul_blast",
            () -> EntityType.Builder.<SoulBlastProjectileEntity>m_20704_(SoulBlastProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("solderix", "soul_blast").toString()));

    /**
     * A CREATURE with no m_20719_ call, like JOY_SHADOW and GLITCHED_COW.
     */
    public static final RegistryObject<EntityType<WanderingMaskMerchantEntity>> WANDERING_MASK_MERCHANT = ENTITY_TYPES.register("wandering_mask_merchant",
            () -> EntityType.Builder.m_20704_(WanderingMaskMerchantEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("solderix", "wandering_mask_merchant").toString()));

    public static final RegistryObject<EntityType<ThrownEgoMaskEntity>> THROWN_EGO_MASK = ENTITY_TYPES.register("thrown_ego_mask",
            () -> EntityType.Builder.<ThrownEgoMaskEntity>m_20704_(ThrownEgoMaskEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("solderix", "thrown_ego_mask").toString()));

    /**
     * Of the five MONSTER entries, only this one, STONE_DOLL and DEAD_PUPPETEER call m_20719_;
     * WRATH_SHADOW and GLITCHED_ENDERMAN do not.
     */
    public static final RegistryObject<EntityType<ForgeDoppelgangerEntity>> FORGE_DOPPELGANGER = ENTITY_TYPES.register("forge_doppelganger",
            () -> EntityType.Builder.m_20704_(ForgeDoppelgangerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("solderix", "forge_doppelganger").toString()));

    public static final RegistryObject<EntityType<DeadPuppeteerEntity>> DEAD_PUPPETEER = ENTITY_TYPES.register("dead_puppeteer",
            () -> EntityType.Builder.m_20704_(DeadPuppeteerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("solderix", "dead_puppeteer").toString()));

    /**
     * JOY_SHADOW and WRATH_SHADOW share identical calls and numbers and differ only in category:
     * CREATURE here, MONSTER for the wrath shadow.
     */
    public static final RegistryObject<EntityType<JoyShadowEntity>> JOY_SHADOW = ENTITY_TYPES.register("joy_shadow",
            () -> EntityType.Builder.m_20704_(JoyShadowEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("solderix", "joy_shadow").toString()));

    public static final RegistryObject<EntityType<WrathShadowEntity>> WRATH_SHADOW = ENTITY_TYPES.register("wrath_shadow",
            () -> EntityType.Builder.m_20704_(WrathShadowEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("solderix", "wrath_shadow").toString()));

    /**
     * Hooks the deferred register onto the mod event bus so each supplier above runs during the
     * registry event. It must run during mod construction, before that event fires, or none of
     * these types exist and every get() on the fields fails.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }

    /**
     * Declared below register() yet still included: static fields initialize in source order when
     * the class is first used, and calling register() itself triggers that, so all entries are
     * added before the register is attached to the bus.
     */
    public static final RegistryObject<EntityType<GlitchedCowEntity>> GLITCHED_COW = ENTITY_TYPES.register("glitched_cow",
            () -> EntityType.Builder.m_20704_(GlitchedCowEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.9F, 1.4F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("solderix", "glitched_cow").toString()));

    public static final RegistryObject<EntityType<GlitchedEndermanEntity>> GLITCHED_ENDERMAN = ENTITY_TYPES.register("glitched_enderman",
            () -> EntityType.Builder.m_20704_(GlitchedEndermanEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 3.2F)
                    .m_20702_(12)
                    .m_20712_(new ResourceLocation("solderix", "glitched_enderman").toString()));

    /**
     * The only glitched mob that calls m_20719_.
     */
    public static final RegistryObject<EntityType<GlitchedStriderEntity>> GLITCHED_STRIDER = ENTITY_TYPES.register("glitched_strider",
            () -> EntityType.Builder.m_20704_(GlitchedStriderEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.2F, 1.8F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("solderix", "glitched_strider").toString()));
}
