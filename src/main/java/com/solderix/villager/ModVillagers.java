package com.solderix.villager;

import com.google.common.collect.ImmutableSet;
import com.solderix.block.ModBlocks;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The profession refers to the PoI by its registry key, so both registers must be attached to the
 * mod bus.
 */
public class ModVillagers {

    // Registros de PoiTypes e Profissões
    public static final DeferredRegister<PoiType> POI_TYPES =
        DeferredRegister.create(ForgeRegistries.POI_TYPES, "solderix");

    public static final DeferredRegister<VillagerProfession> VILLAGER_PROFESSIONS =
        DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "solderix");

    // PoiType que define o Local de Trabalho (o bloco que o Vilão usará)
    public static final RegistryObject<PoiType> MASK_TABLE_POI =
        POI_TYPES.register("mask_table_poi", () ->
            new PoiType(
                ImmutableSet.copyOf(ModBlocks.MASK_TABLE.get().m_49965_().m_61056_()),
                1, // Máximo de Vilões que podem reivindicar este bloco
                1  // Distância de acesso (geralmente 1 para blocos de POI)
            )
        );

    // Registrar a Profissão "Mask Maker"
    public static final RegistryObject<VillagerProfession> MASK_MAKER =
        VILLAGER_PROFESSIONS.register("mask_maker", () ->
            new VillagerProfession(
                "mask_maker",
                holder -> holder.m_203565_(MASK_TABLE_POI.getKey()), // PoI ocupado
                holder -> holder.m_203565_(MASK_TABLE_POI.getKey()), // PoI que pode ser adquirido
                ImmutableSet.of(), // Itens exigidos para trabalho (Nenhum)
                ImmutableSet.of(), // Blocos de POI secundários (Nenhum)
                SoundEvents.f_12570_ // Som de trabalho
            )
        );

    public static void register(IEventBus eventBus) {
        POI_TYPES.register(eventBus);
        VILLAGER_PROFESSIONS.register(eventBus);
    }
}
