package com.solderix.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Each sound uses the same path for its registry name and its ResourceLocation under "solderix".
 * Keep the two strings equal when adding sounds.
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(
                ForgeRegistries.SOUND_EVENTS,
                "solderix"
            );

    public static final RegistryObject<SoundEvent> TRIBAL_DRUMS = SOUND_EVENTS.register("tribal_drums",
            () -> SoundEvent.m_262824_(new ResourceLocation("solderix", "tribal_drums")));

    // Som para marretada durante a forja
    public static final RegistryObject<SoundEvent> FORGE_ANVIL_HIT = SOUND_EVENTS.register("forge_anvil_hit",
            () -> SoundEvent.m_262824_(new ResourceLocation("solderix", "forge_anvil_hit")));

    // Música de fundo durante a forja
    public static final RegistryObject<SoundEvent> FORGE_MUSIC = SOUND_EVENTS.register("forge_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("solderix", "forge_music")));

    // Método para registrar todos os sons no barramento de eventos do Mod
    public static void register(IEventBus eventBus) {
        // Call once on the mod event bus during setup. The entries only exist after registration
        // fires, so calling get() on them earlier fails.
        SOUND_EVENTS.register(eventBus);
    }
}
