/*
 * Registers two mob effects under the "solderix" namespace through one DeferredRegister. Each
 * RegistryObject field is declared against that register. register(IEventBus) must then be called
 * with the mod event bus so that the suppliers run and the fields resolve.
 */
package com.solderix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds this mod's effect registrations under the "solderix" namespace.
 */
public class ModMobEffects {
   public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "solderix");
   /**
    * The constructor reference runs only when the registry event fires, not when this class loads.
    */
   public static final RegistryObject<MobEffect> SOUL_DETACHMENT = MOB_EFFECTS.register("soul_detachment", SoulDetachmentEffect::new);
   public static final RegistryObject<MobEffect> SOUL_TRANSFER = MOB_EFFECTS.register("soul_transfer", SoulTransferEffect::new);

   public static void register(IEventBus eventBus) {
      MOB_EFFECTS.register(eventBus);
   }
}
