/*
 * Draws one progress bar in the top-left HUD corner for the player's current mask, using the
 * PlayerMaskCapability. If the capability holds no mask, a MaskItem worn in the head slot is used
 * instead. The first matching case picks the bar: an awakened puppeteer mask shows souls out of
 * 100, a dead mask with the SOUL_KEEPER enchantment shows souls out of 10, and a forge mask shows
 * heat out of 100. Each bar texture is a 128x32 sheet, with the empty row at v 0 and the filled
 * row at v 14.
 */
package com.solderix.client.gui;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class SoulVesselHudOverlay implements IGuiOverlay {

    /**
     * render keeps no per-call state, so this single shared instance serves every frame.
     */
    public static final SoulVesselHudOverlay HUD_SOUL_VESSEL = new SoulVesselHudOverlay();

    private static final ResourceLocation PUPPETEER_BAR = new ResourceLocation("solderix", "textures/gui/hud/puppeteer_bar.png");
    private static final ResourceLocation DEAD_MASK_BAR = new ResourceLocation("solderix", "textures/gui/hud/dead_mask_bar.png");
    private static final ResourceLocation FORGE_BAR = new ResourceLocation("solderix", "textures/gui/hud/forge_bar.png");

    /**
     * The bar is a 90x13 region of the 128x32 sheet; the fill row at v 14 starts one pixel below
     * the 13-high background row.
     */
    private static final int BAR_WIDTH = 90; 
    private static final int BAR_HEIGHT = 13;
    private static final int TEX_WIDTH = 128; 
    private static final int TEX_HEIGHT = 32;

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        // Nothing is drawn without a player or while f_92062_ is set.
        if (player == null || mc.f_91066_.f_92062_) return;

        // ifPresent means no bar at all when the player lacks the capability.
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent((PlayerMaskCapability cap) -> {
            ItemStack mask = cap.getMask();
            
            // Sem máscara registrada, usa a que estiver na cabeça
            if (mask.m_41619_()) {
                ItemStack headStack = player.m_6844_(EquipmentSlot.HEAD);
                // The head slot is used only when the capability mask is empty, and only for
                // MaskItem instances.
                if (headStack.m_41720_() instanceof MaskItem) mask = headStack;
            }

            ResourceLocation barTexture = null;
            float progress = 0.0f;

            // Verificação específica de Máscara -> Barra Isolada
            if (!mask.m_41619_() && mask.m_150930_(ModItems.PUPPETEER_MASK.get()) && mask.m_41782_() && mask.m_41783_().m_128471_("Awakened")) {
                // This case needs an "Awakened" tag set to true; an unawakened puppeteer mask
                // matches no later case, so it shows no bar.
                int souls = cap.getSoulVessel();
                int maxSouls = 100;
                barTexture = PUPPETEER_BAR;
                // Clamped to the range 0 to 1; for example 37 souls give 0.37 and 150 give 1.0.
                progress = Math.min(1.0f, Math.max(0.0f, (float) souls / maxSouls));
            } 
            else if (!mask.m_41619_() && mask.m_150930_(ModItems.DEAD_MASK.get())) {
                // An enchantment level of 0 leaves barTexture null, so no bar is shown.
                int soulKeeperLvl = EnchantmentHelper.m_44843_(ModEnchantments.SOUL_KEEPER.get(), mask);
                if (soulKeeperLvl > 0) {
                    int souls = cap.getSoulVessel();
                    // The cap of 10 means 4 souls give 0.4.
                    int maxSouls = 10;
                    barTexture = DEAD_MASK_BAR;
                    progress = Math.min(1.0f, Math.max(0.0f, (float) souls / maxSouls));
                }
            }
            else if (!mask.m_41619_() && mask.m_150930_(ModItems.FORGE_MASK.get())) {
                // Heat uses the same clamp, against a maximum of 100.
                int heat = cap.getForgeHeat();
                int maxHeat = 100;
                barTexture = FORGE_BAR;
                progress = Math.min(1.0f, Math.max(0.0f, (float) heat / maxHeat));
            }

            if (barTexture != null) {
                int x = 10;
                int y = 10;
                // Truncated, so 90 * 0.37 = 33.3 becomes 33; any progress below 1/90 gives 0 and
                // skips the fill draw.
                int fillWidth = (int)(BAR_WIDTH * progress);

                // Blending with the default function wraps both draws and is disabled afterwards.
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                
                // Fundo (inativo)
                guiGraphics.m_280163_(barTexture, x, y, 0.0F, 0.0F, BAR_WIDTH, BAR_HEIGHT, TEX_WIDTH, TEX_HEIGHT);
                
                // Preenchimento (ativo)
                if (fillWidth > 0) {
                    // Drawn over the background at the same spot and cropped to fillWidth from the
                    // left, so the bar fills left to right.
                    guiGraphics.m_280163_(barTexture, x, y, 0.0F, 14.0F, fillWidth, BAR_HEIGHT, TEX_WIDTH, TEX_HEIGHT);
                }
                
                RenderSystem.disableBlend();
            }
        });
    }
}
