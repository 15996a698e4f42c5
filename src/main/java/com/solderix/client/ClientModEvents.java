/*
 * Registers the client side of the mod during mod loading. That covers entity and block entity
 * renderers, model layer meshes, extra render layers on players and vanilla mobs, HUD overlays,
 * key mappings, item decorators, model baking hooks, the mask table screen and a water cauldron
 * tint. Each handler only forwards to a registry event or a manager class, and nothing here keeps
 * state. openMaskPaintingScreen is the one entry point called from game code rather than from an
 * event.
 */
package com.solderix.client;

import com.solderix.block.entity.ModBlockEntities;
import com.solderix.cauldron.CauldronColorManager;
import com.solderix.client.gui.ArchitectOverlay;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.client.gui.MaskPaintingScreen;
import com.solderix.client.gui.MaskTableScreen;
import com.solderix.client.gui.SoulVesselHudOverlay;
import com.solderix.client.model.GlitchedCowModel;
import com.solderix.client.model.GlitchedEndermanModel;
import com.solderix.client.model.GlitchedStriderModel;
import com.solderix.client.model.WanderingMaskMerchantModel;
import com.solderix.client.renderer.*;
import com.solderix.entity.ModEntities;
import com.solderix.inventory.ModMenuTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Client registrations on the mod bus: renderers, layers, overlays, keys, decorators, model hooks, screens, colours. */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /** Called by MaskTableBlock on the client side only. */
    public static void openMaskPaintingScreen(BlockPos pos, String color, InteractionHand hand, boolean enhanced, String firstColor) {
        // Replaces whatever screen is open with a new painting screen built from the given
        // position, colour, hand, enhanced flag and first colour.
        Minecraft.m_91087_().m_91152_(new MaskPaintingScreen(pos, color, hand, enhanced, firstColor));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Runs on the main thread via enqueueWork. It binds the mask table menu type to
        // MaskTableScreen's constructor, so a menu of that type opens this screen on the client.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenuTypes.MASK_TABLE_MENU.get(), MaskTableScreen::new));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type gets a renderer factory, which is called with the renderer context when
        // renderers are built.
        event.registerEntityRenderer(ModEntities.WOODEN_DOLL.get(), WoodenDollRenderer::new);
        event.registerEntityRenderer(ModEntities.CLAY_DOLL.get(), ClayDollRenderer::new);
        event.registerEntityRenderer(ModEntities.COPPER_DOLL.get(), CopperDollRenderer::new);
        event.registerEntityRenderer(ModEntities.STONE_DOLL.get(), StoneDollRenderer::new);
        event.registerEntityRenderer(ModEntities.JOY_SHADOW.get(), JoyShadowRenderer::new);
        event.registerEntityRenderer(ModEntities.WRATH_SHADOW.get(), WrathShadowRenderer::new);
        event.registerEntityRenderer(ModEntities.WANDERING_MASK_MERCHANT.get(), WanderingMaskMerchantRenderer::new);
        event.registerEntityRenderer(ModEntities.FORGE_DOPPELGANGER.get(), ForgeDoppelgangerRenderer::new);
        event.registerEntityRenderer(ModEntities.DEAD_PUPPETEER.get(), DeadPuppeteerRenderer::new);
        event.registerEntityRenderer(ModEntities.GLITCHED_COW.get(), GlitchedCowRenderer::new);
        event.registerEntityRenderer(ModEntities.GLITCHED_ENDERMAN.get(), GlitchedEndermanRenderer::new);
        event.registerEntityRenderer(ModEntities.GLITCHED_STRIDER.get(), GlitchedStriderRenderer::new);
        event.registerEntityRenderer(ModEntities.DIMENSIONAL_RIFT.get(), DimensionalRiftRenderer::new);
        event.registerEntityRenderer(ModEntities.UNSTABLE_RIFT.get(), UnstableRiftRenderer::new);
        event.registerEntityRenderer(ModEntities.REALITY_BLOCK.get(), RealityBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_EGO_MASK.get(), ThrownEgoMaskRenderer::new);
        // These four projectile types reuse the game's ThrownItemRenderer instead of a renderer of
        // their own.
        event.registerEntityRenderer(ModEntities.THROWN_RIFT_VESSEL.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_RIFT_BOMB.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_PUPPET_MASK.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SOUL_BLAST.get(), ThrownItemRenderer::new);

        // Block entity types paired with their renderer factories: the mod's five, then one
        // vanilla type.
        event.registerBlockEntityRenderer(ModBlockEntities.TOTEM_POLE_BLOCK_ENTITY.get(), TotemBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MASK_TABLE_BLOCK_ENTITY.get(), MaskTableRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TOMB_ALTAR_BLOCK_ENTITY.get(), TombAltarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SKY_SIMULATION_BE.get(), SkySimulationRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ALCHEMICAL_BLOCK_ENTITY.get(), AlchemicalBlockEntityRenderer::new);
        // Vanilla chests: the renderer flips the ones hung under a ceiling and draws the rest as usual.
        event.registerBlockEntityRenderer(BlockEntityType.f_58918_, InvertedChestRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER_LOCATION is paired with its model's static mesh factory. A renderer baking
        // that location gets the root this factory built, so the part names in the mesh must match
        // the ones the model's constructor looks up.
        event.registerLayerDefinition(MaskHeadModel.LAYER_LOCATION, MaskHeadModel::createLayer);
        event.registerLayerDefinition(InfusedArmorModel.LAYER_LOCATION, InfusedArmorModel::createLayer);
        event.registerLayerDefinition(SpiderMaskModel.LAYER_LOCATION, SpiderMaskModel::createBodyLayer);
        event.registerLayerDefinition(GlitchedCowModel.LAYER_LOCATION, GlitchedCowModel::createBodyLayer);
        event.registerLayerDefinition(GlitchedStriderModel.LAYER_LOCATION, GlitchedStriderModel::createBodyLayer);
        event.registerLayerDefinition(GlitchedEndermanModel.LAYER_LOCATION, GlitchedEndermanModel::createBodyLayer);
        event.registerLayerDefinition(WanderingMaskMerchantModel.LAYER_LOCATION, WanderingMaskMerchantModel::createBodyLayer);
    }

    /** GenericMaskLayer (not MaskRenderLayer, which draws the same mask) and the infused armour, on both player skins. */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins yields each player skin name; a skin without a PlayerRenderer is skipped.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer == null) continue;
            // Each player renderer gets the mask layer first, then the infused armour layer.
            renderer.m_115326_(new GenericMaskLayer<>(renderer, event.getEntityModels()));
            renderer.m_115326_(new InfusedArmorLayer<>(renderer, event.getEntityModels()));
        }
        // The game's own creatures show a mask too: a stand's, a left body's or a puppet's (the
        // mod's renderers add the layer themselves).
        for (EntityType<?> type : event.getEntityTypes()) {
            // Skips entity types without a registry key, types outside the minecraft namespace,
            // and any whose renderer is not a LivingEntityRenderer.
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id != null && id.m_135827_().equals("minecraft") && event.getRenderer(type) instanceof LivingEntityRenderer<?, ?> renderer) {
                addMaskLayer(renderer, event.getEntityModels());
            }
        }
    }

    /**
     * Binds the wildcard renderer from onAddLayers to named type parameters so that
     * GenericMaskLayer<T, M> can be constructed; the unbounded wildcard types could not be passed
     * in directly.
     */
    private static <T extends LivingEntity, M extends EntityModel<T>> void addMaskLayer(LivingEntityRenderer<T, M> renderer, EntityModelSet models) {
        renderer.m_115326_(new GenericMaskLayer<>(renderer, models));
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // The overlays are shared singletons; ClientForgeEvents also calls
        // ForgeRhythmOverlay.tryStrike and resetSession on the same class.
        event.registerAboveAll("forge_rhythm", ForgeRhythmOverlay.INSTANCE);
        event.registerAboveAll("architect", ArchitectOverlay.INSTANCE);
        event.registerAboveAll("soul_vessel_hud", SoulVesselHudOverlay.HUD_SOUL_VESSEL);
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // These are the three mappings ClientForgeEvents polls each client tick.
        event.register(KeyBindings.SOUL_PROJECTION_KEY);
        event.register(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        event.register(KeyBindings.MASK_WARDROBE_KEY);
    }

    @SubscribeEvent
    public static void onRegisterDecorations(RegisterItemDecorationsEvent event) {
        AlchemicalItemDecorator.register(event);
        SoulHeartItemDecorator.register(event);
        RunicModelManager.onRegisterItemDecorations(event);
    }

    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        // RunicModelManager registers extra models here so they are loaded for the bake that
        // onModifyBakingResult later edits.
        RunicModelManager.onRegisterAdditional(event);
    }

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Order matters. MaskBakedModel runs last and wraps whatever model the two earlier hooks
        // left under a MaskItem's key, skipping any model it has already wrapped.
        RunicModelManager.onModifyBakingResult(event);
        AlchemicalModelManager.onModifyBakingResult(event);
        MaskBakedModel.onModifyBakingResult(event);
    }

    /** Water cauldrons take the colour stored for their position, else the plain water colour. */
    @SubscribeEvent
    public static void onBlockColors(RegisterColorHandlersEvent.Block event) {
        // Tint for the water cauldron block. With a null position the colour stays -1 and falls
        // back to 0x3F76E4. Any stored result other than -1 is returned as it is, and a result of
        // -1 falls back the same way.
        event.register((state, level, pos, tint) -> {
            int color = pos == null ? -1 : CauldronColorManager.getColor(pos);
            return color != -1 ? color : 0x3F76E4;
        }, Blocks.f_152476_);
    }
}
