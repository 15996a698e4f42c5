package com.solderix;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void theModLoadsFromItsModClassAndRegistersByItsIds() {
        assertInstanceOf(SoldeRix.class, ModLoader.load(Dist.CLIENT));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("solderix", "tribal_drums")));
        assertNotNull(ForgeRegistries.PAINTING_VARIANTS.getValue(new ResourceLocation("solderix", "primordial_mask")));
    }
}
