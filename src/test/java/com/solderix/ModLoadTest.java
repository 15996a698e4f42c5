/*
 * Loads the mod once on the client side, then checks what that load left behind. The checks cover
 * registries filled from the mod's deferred registers and the network channel's packet list. They
 * also cover a joining player's mask capability, attributes for living entity types, and client
 * renderers, overlays, key mappings and player render layers. Every test reads the state set up by
 * the one load in the setup method, so none of them can pass unless that load succeeds first.
 */
package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.block.ModBlocks;
import com.solderix.block.entity.ModBlockEntities;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.client.KeyBindings;
import com.solderix.client.gui.ArchitectOverlay;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.client.gui.SoulVesselHudOverlay;
import com.solderix.client.renderer.GenericMaskLayer;
import com.solderix.client.renderer.InfusedArmorLayer;
import com.solderix.effect.ModMobEffects;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.ModPaintings;
import com.solderix.inventory.ModMenuTypes;
import com.solderix.item.ModCreativeTabs;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.*;
import com.solderix.recipe.ModRecipes;
import com.solderix.sound.ModSounds;
import com.solderix.villager.ModVillagers;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @BeforeAll
    static void load() {
        // Runs once before all tests. If the loader returns anything other than a SoldeRix
        // instance, setup fails and every test fails with it.
        assertInstanceOf(SoldeRix.class, ModLoader.load(Dist.CLIENT));
    }

    @Test
    void loadingFillsEveryRegistryTheModDeclaresByItsIds() {
        // Pairs each deferred register with the registry it must fill. Map.ofEntries throws on a
        // duplicate key, so each register can appear only once. Its iteration order is
        // unspecified, so the order in which failures show up may vary between runs.
        Map<DeferredRegister<?>, IForgeRegistry<?>> registers = Map.ofEntries(
                Map.entry(ModBlocks.BLOCKS, ForgeRegistries.BLOCKS),
                Map.entry(ModItems.ITEMS, ForgeRegistries.ITEMS),
                Map.entry(ModBlockEntities.BLOCK_ENTITIES, ForgeRegistries.BLOCK_ENTITY_TYPES),
                Map.entry(ModEntities.ENTITY_TYPES, ForgeRegistries.ENTITY_TYPES),
                Map.entry(ModMenuTypes.MENUS, ForgeRegistries.MENU_TYPES),
                Map.entry(ModEnchantments.ENCHANTMENTS, ForgeRegistries.ENCHANTMENTS),
                Map.entry(ModMobEffects.MOB_EFFECTS, ForgeRegistries.MOB_EFFECTS),
                Map.entry(ModSounds.SOUND_EVENTS, ForgeRegistries.SOUND_EVENTS),
                Map.entry(ModPaintings.PAINTING_VARIANTS, ForgeRegistries.PAINTING_VARIANTS),
                Map.entry(ModVillagers.POI_TYPES, ForgeRegistries.POI_TYPES),
                Map.entry(ModVillagers.VILLAGER_PROFESSIONS, ForgeRegistries.VILLAGER_PROFESSIONS),
                Map.entry(ModRecipes.RECIPE_SERIALIZERS, ForgeRegistries.RECIPE_SERIALIZERS),
                Map.entry(ModCreativeTabs.CREATIVE_MODE_TABS, ForgeRegistries.registry(Registries.f_279569_)));
        for (Map.Entry<DeferredRegister<?>, IForgeRegistry<?>> register : registers.entrySet()) {
            // Fails an empty register up front, since the inner loop would otherwise pass it
            // without checking anything.
            assertFalse(register.getKey().getEntries().isEmpty());
            for (RegistryObject<?> entry : register.getKey().getEntries()) {
                // Every entry's id must carry the mod id "solderix", so an entry registered under
                // another namespace fails here.
                assertEquals("solderix", entry.getId().m_135827_());
                // assertSame demands the very object the register holds, not an equal one, as the
                // registry's value for that id. The id string becomes the failure message.
                assertSame(entry.get(), register.getValue().getValue(entry.getId()), entry.getId().toString());
            }
        }
        // Looks the Mask Table item up by a literal id, independent of the registers' own entry
        // lists.
        assertNotNull(ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation("solderix", "mask_table")));
    }

    @Test
    void theChannelHoldsTheEighteenPacketsInTheirOrder() {
        // List equality checks order as well as membership. Adding, removing or reordering a
        // packet on the channel fails this test until the expected list is changed to match.
        assertEquals(List.of(SyncMaskS2CPacket.class, EquipMaskC2SPacket.class, SyncCauldronColorS2CPacket.class,
                RequestSoulAnchorsC2SPacket.class, SyncSoulAnchorsS2CPacket.class, SoulTransferActionC2SPacket.class,
                StartCameraObservationS2CPacket.class, SyncMistStepS2CPacket.class, CompleteMaskPaintingC2SPacket.class,
                FailMaskPaintingC2SPacket.class, SyncAnvilForgeS2CPacket.class, SyncBloodMasqueradeS2CPacket.class,
                ForgeRhythmStrikeC2SPacket.class, ArchitectActionC2SPacket.class, SyncAlchemicalBlockS2CPacket.class,
                SaveCustomBlueprintC2SPacket.class, RadialBlueprintActionC2SPacket.class, SyncCustomBlueprintsS2CPacket.class),
                SoldeRixNetwork.INSTANCE.packetTypes());
    }

    @Test
    void aJoiningPlayerHasTheMaskCapabilityAndEachLivingTypeItsAttributes() {
        MinecraftServer server = new MinecraftServer();
        // A fresh server per test, so the capability check sees a player who has just joined.
        ServerPlayer player = server.addPlayer("Dev");
        assertTrue(player.getCapability(PlayerMaskProvider.PLAYER_MASK).isPresent());
        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITY_TYPES.getEntries()) {
            Entity entity = type.get().m_20615_(server.m_129783_());
            // Only instances that are LivingEntity need an attribute supplier. A type whose built
            // instance is not living is skipped and never checked.
            if (entity instanceof LivingEntity) {
                // The type id is the failure message, naming the living type that lacks
                // attributes.
                assertNotNull(ForgeHooks.getAttributeSupplier(type.get()), type.getId().toString());
            }
        }
    }

    @Test
    void clientSetupRegistersRenderersOverlaysAndKeyMappings() {
        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITY_TYPES.getEntries()) {
            // Each registered entity type must have a renderer provider. The failure message names
            // the first type without one.
            assertTrue(EntityRenderers.providers().containsKey(type.get()), type.getId().toString());
        }
        for (RegistryObject<?> type : ModBlockEntities.BLOCK_ENTITIES.getEntries()) {
            // Block entity types get the same check against block entity renderer providers.
            assertTrue(BlockEntityRenderers.providers().containsKey(type.get()), type.getId().toString());
        }
        // containsAll ignores order and any extra overlays. It fails only if one of these three
        // instances was never registered.
        assertTrue(RegisterGuiOverlaysEvent.overlays().values().containsAll(List.of(
                ForgeRhythmOverlay.INSTANCE, ArchitectOverlay.INSTANCE, SoulVesselHudOverlay.HUD_SOUL_VESSEL)));
        // Same rule for the three key mappings: all must be present, and others may exist
        // alongside them.
        assertTrue(RegisterKeyMappingsEvent.mappings().containsAll(List.of(KeyBindings.SOUL_PROJECTION_KEY,
                KeyBindings.DEAD_MASK_SOUL_ACTION_KEY, KeyBindings.MASK_WARDROBE_KEY)));
        PlayerRenderer renderer = PlayerRenderer.skin("default");
        // Requires exactly one mask layer on the default skin's renderer. A count of zero means it
        // was never added, and two means it was added twice.
        assertEquals(1, renderer.layers().stream().filter(l -> l instanceof GenericMaskLayer).count());
        // The infused armor layer is held to the same exactly-one count.
        assertEquals(1, renderer.layers().stream().filter(l -> l instanceof InfusedArmorLayer).count());
    }
}
