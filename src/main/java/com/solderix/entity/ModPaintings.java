/*
 * Registers seven painting variants through one DeferredRegister, each built lazily as a
 * PaintingVariant from a width and height in pixels; none exist until register() attaches the
 * register to the mod event bus and the registry event fires.
 */
package com.solderix.entity;

import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the painting variants in the "solderix" namespace. Each name doubles as the path of its
 * texture under the painting textures folder.
 */
public class ModPaintings {
    public static final DeferredRegister<PaintingVariant> PAINTING_VARIANTS =
            DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, "solderix");

    /**
     * Sixteen pixels make one block, so this is one block square; SHAMAN_DANCE at 16 by 32 is one
     * block wide and two tall, and MASK_PANTHEON at 64 by 32 is four wide and two tall.
     */
    public static final RegistryObject<PaintingVariant> PRIMORDIAL_MASK = PAINTING_VARIANTS.register("primordial_mask",
            () -> new PaintingVariant(16, 16));

    public static final RegistryObject<PaintingVariant> SHAMAN_DANCE = PAINTING_VARIANTS.register("shaman_dance",
            () -> new PaintingVariant(16, 32));

    public static final RegistryObject<PaintingVariant> WHISPERING_SPIRITS = PAINTING_VARIANTS.register("whispering_spirits",
            () -> new PaintingVariant(32, 16));

    public static final RegistryObject<PaintingVariant> ANCIENT_AWAKENING = PAINTING_VARIANTS.register("ancient_awakening",
            () -> new PaintingVariant(32, 32));

    public static final RegistryObject<PaintingVariant> FORGE_OF_MASKS = PAINTING_VARIANTS.register("forge_of_masks",
            () -> new PaintingVariant(32, 32));

    public static final RegistryObject<PaintingVariant> ASTRAL_RIFT = PAINTING_VARIANTS.register("astral_rift",
            () -> new PaintingVariant(48, 32));

    public static final RegistryObject<PaintingVariant> MASK_PANTHEON = PAINTING_VARIANTS.register("mask_pantheon",
            () -> new PaintingVariant(64, 32));

    /**
     * Must be given the mod event bus during startup; the RegistryObject fields resolve only after
     * that.
     */
    public static void register(IEventBus eventBus) {
        PAINTING_VARIANTS.register(eventBus);
    }
}
