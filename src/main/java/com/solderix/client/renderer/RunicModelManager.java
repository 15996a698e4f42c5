/*
 * Connects rune overlay assets to sword and axe items across the client model lifecycle.
 * onRegisterAdditional requests a sword and an axe overlay model for each id in INFUSION_IDS.
 * onModifyBakingResult then stores the baked overlays in SWORD_OVERLAYS and AXE_OVERLAYS and
 * replaces each sword or axe item model with a RunicItemBakedModel. onRegisterItemDecorations adds
 * a GUI decorator that draws the matching rune texture. getOverlayModel reads the maps filled by
 * the bake, so it returns null before a bake finishes or for an id not in the list.
 */
package com.solderix.client.renderer;

import com.solderix.forge.WeaponInfusionHandler;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class RunicModelManager {

    /**
     * Each id builds both a model and a texture path, so every entry needs matching assets. For
     * example, "magma_core" gives solderix:item/rune_overlay_sword_magma_core and
     * solderix:textures/item/runes/sword_magma_core.png, plus the axe_ forms.
     */
    public static final String[] INFUSION_IDS = {
        "magma_core", "void_echo", "fire_whirlwind", "crystal_resonance", "dimensional_slice",
        "diamond_razor", "oceanic_surge", "bounty_strike", "arcane_surge", "kinetic_overload",
        "wither_ruin"
    };

    /**
     * Keyed by infusion id and cleared and refilled on every bake.
     */
    private static final Map<String, BakedModel> SWORD_OVERLAYS = new ConcurrentHashMap<>();
    private static final Map<String, BakedModel> AXE_OVERLAYS = new ConcurrentHashMap<>();
    /**
     * Filled once by the static block and only read afterwards, so getTexture returns null for any
     * id outside INFUSION_IDS.
     */
    private static final Map<String, ResourceLocation> SWORD_TEXTURES = new HashMap<>();
    private static final Map<String, ResourceLocation> AXE_TEXTURES = new HashMap<>();

    static {
        for (String id : INFUSION_IDS) {
            SWORD_TEXTURES.put(id, new ResourceLocation("solderix", "textures/item/runes/sword_" + id + ".png"));
            AXE_TEXTURES.put(id, new ResourceLocation("solderix", "textures/item/runes/axe_" + id + ".png"));
        }
    }

    /**
     * isAxe selects the axe map, and every other case reads the sword map.
     */
    public static BakedModel getOverlayModel(String infusionId, boolean isAxe) {
        return isAxe ? AXE_OVERLAYS.get(infusionId) : SWORD_OVERLAYS.get(infusionId);
    }

    public static BakedModel getOverlayModel(String infusionId, boolean isAxe, String material) {
        return getOverlayModel(infusionId, isAxe);
    }

    public static ResourceLocation getTexture(String infusionId, boolean isAxe) {
        return isAxe ? AXE_TEXTURES.get(infusionId) : SWORD_TEXTURES.get(infusionId);
    }

    public static ResourceLocation getTexture(String infusionId, boolean isAxe, String material) {
        return getTexture(infusionId, isAxe);
    }

    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        System.out.println(">>> [RunicModelManager] Registering additional rune overlay models...");
        for (String id : INFUSION_IDS) {
            event.register(new ResourceLocation("solderix", "item/rune_overlay_sword_" + id));
            event.register(new ResourceLocation("solderix", "item/rune_overlay_axe_" + id));
        }
    }

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        System.out.println(">>> [RunicModelManager] onModifyBakingResult triggered! Total models: " + event.getModels().size());
        // Clearing first keeps an overlay from an earlier bake from lingering when the new bake
        // lacks that model.
        SWORD_OVERLAYS.clear();
        AXE_OVERLAYS.clear();
        
        Map<ResourceLocation, BakedModel> models = event.getModels();
        for (Map.Entry<ResourceLocation, BakedModel> entry : models.entrySet()) {
            String keyStr = entry.getKey().toString();
            for (String id : INFUSION_IDS) {
                // Matches a substring of the full key and rejects keys where the id is followed by
                // "_". For example, "solderix:item/rune_overlay_sword_void_echo" is stored under
                // void_echo, but a key ending "void_echo_2" is not. If several keys pass, the last
                // one iterated wins.
                if (keyStr.contains("rune_overlay_sword_" + id) && !keyStr.contains("rune_overlay_sword_" + id + "_")) {
                    SWORD_OVERLAYS.put(id, entry.getValue());
                }
                if (keyStr.contains("rune_overlay_axe_" + id) && !keyStr.contains("rune_overlay_axe_" + id + "_")) {
                    AXE_OVERLAYS.put(id, entry.getValue());
                }
            }
        }
        
        // Wrap weapon models in Forge Item Registry
        int wrapped = 0;
        for (Item item : ForgeRegistries.ITEMS) {
            boolean isSword = item instanceof SwordItem;
            boolean isAxe = item instanceof AxeItem;
            if (!isSword && !isAxe) continue;
            
            ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(item);
            if (itemKey == null) continue;
            
            // The inventory variant is looked up first and the plain item id second. The wrapper
            // is then stored under both keys so either lookup finds it.
            ModelResourceLocation mrl = new ModelResourceLocation(itemKey, "inventory");
            BakedModel existing = models.get(mrl);
            if (existing == null) {
                existing = models.get(itemKey);
            }
            
            // Skipping models that are already a RunicItemBakedModel stops a model from being
            // wrapped twice. Each key gets its own wrapper instance around the same existing
            // model.
            if (existing != null && !(existing instanceof RunicItemBakedModel)) {
                models.put(mrl, new RunicItemBakedModel(existing, isAxe));
                models.put(itemKey, new RunicItemBakedModel(existing, isAxe));
                wrapped++;
            }
        }
        System.out.println(">>> [RunicModelManager] Wrapped " + wrapped + " weapon models! (swords=" + SWORD_OVERLAYS.size() + ", axes=" + AXE_OVERLAYS.size() + ")");
    }

    /**
     * Registers item decorators to render runic overlays on swords/axes in the Inventory & Hotbar GUIs.
     */
    public static void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
        System.out.println(">>> [RunicModelManager] Registering item decorators for GUI/Hotbar...");
        // One decorator instance is shared by every sword and axe. It draws only for stacks whose
        // infusion tag passes the m_128441_ check for "Id" and whose id has a texture, and returns
        // false otherwise.
        IItemDecorator decorator = new IItemDecorator() {
            @Override
            public boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
                if (WeaponInfusionHandler.hasInfusion(stack)) {
                    CompoundTag inf = WeaponInfusionHandler.getInfusion(stack);
                    if (inf != null && inf.m_128441_("Id")) {
                        String id = inf.m_128461_("Id");
                        // Any item that is not an AxeItem, swords included, uses the sword texture
                        // set.
                        boolean isAxe = stack.m_41720_() instanceof AxeItem;
                        ResourceLocation tex = getTexture(id, isAxe);
                        if (tex != null) {
                            // Blending is turned on with the default function so the rune
                            // texture's alpha applies over the item. It is turned off again after
                            // the full 16×16 texture is drawn at the slot position.
                            RenderSystem.enableBlend();
                            RenderSystem.defaultBlendFunc();
                            guiGraphics.m_280163_(tex, xOffset, yOffset, 0.0F, 0.0F, 16, 16, 16, 16);
                            RenderSystem.disableBlend();
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        
        int count = 0;
        // Covers every registered item that is a SwordItem or AxeItem, whichever mod registered
        // it.
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof SwordItem || item instanceof AxeItem) {
                event.register(item, decorator);
                count++;
            }
        }
        System.out.println(">>> [RunicModelManager] Registered GUI item decorators for " + count + " weapons!");
    }
}
