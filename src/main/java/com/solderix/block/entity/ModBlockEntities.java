/*
 * Sets up a deferred register for block entity types in the "solderix" namespace and adds five
 * types to it. Each type is built from its block entity constructor plus one block from ModBlocks.
 * The entries exist only once register hooks the register to an event bus. The block entity
 * classes call get() on these fields in their constructors, so those constructors depend on
 * registration having run first.
 */
package com.solderix.block.entity;

import com.solderix.block.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the block entity types for the "solderix" namespace. Each supplier runs when the registry
 * fires, not when the class loads.
 */
public class ModBlockEntities {
    /**
     * The namespace becomes the prefix of every id added below, so "totem_pole_be" is registered
     * as solderix:totem_pole_be.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "solderix");

    /**
     * The supplier calls ModBlocks.TOTEM_POLE.get(), so it relies on the block register having
     * filled that entry before block entity types are built. The four entries below follow the
     * same pattern with their own blocks.
     */
    public static final RegistryObject<BlockEntityType<TotemBlockEntity>> TOTEM_POLE_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("totem_pole_be",
                    () -> BlockEntityType.Builder.m_155273_(TotemBlockEntity::new,
                            ModBlocks.TOTEM_POLE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MaskTableBlockEntity>> MASK_TABLE_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("mask_table_be",
                    () -> BlockEntityType.Builder.m_155273_(MaskTableBlockEntity::new,
                            ModBlocks.MASK_TABLE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TombAltarBlockEntity>> TOMB_ALTAR_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("tomb_altar_be",
                    () -> BlockEntityType.Builder.m_155273_(TombAltarBlockEntity::new,
                            ModBlocks.TOMB_ALTAR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SkySimulationBlockEntity>> SKY_SIMULATION_BE =
            BLOCK_ENTITIES.register("sky_simulation_be",
                    () -> BlockEntityType.Builder.m_155273_(SkySimulationBlockEntity::new,
                            ModBlocks.SKY_SIMULATION.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<AlchemicalBlockEntity>> ALCHEMICAL_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("alchemical_block_be",
                    () -> BlockEntityType.Builder.m_155273_(AlchemicalBlockEntity::new,
                            ModBlocks.ALCHEMICAL_BLOCK.get()).m_58966_(null));

    /**
     * Pass the mod event bus here; until this runs, none of the five RegistryObject fields above
     * has a value behind it.
     */
    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
