/*
 * Draws the Mask Table container screen from the state of the menu's slots 0, 1 and 2, which is
 * read again on every frame, so the screen keeps no state of its own beyond its textures and the
 * sizes set in the constructor. Slots 0 and 1 get a faint silhouette and a hover hint while they
 * are empty. A non-empty slot 2 gets a gold tint and a "ready" label. m_88315_ calls m_280273_
 * before the superclass render and picks exactly one tooltip after it, so the tooltip lands on
 * top. The hard-coded offsets (31, 73 and 127) must match the texture and the menu's slot
 * positions.
 */
package com.solderix.client.gui;

import com.solderix.inventory.MaskTableMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Screen do Mask Table.
 *
 * Renderiza o background do GUI e desenha silhuetas (ghost items) nos slots vazios
 * do Mask Table.
 * O Screen NUNCA acessa blockEntity diretamente.
 */
public class MaskTableScreen extends AbstractContainerScreen<MaskTableMenu> {

    /**
     * Drawn from its top-left corner at the centred origin, using the 176x166 size set in the
     * constructor.
     */
    private static final ResourceLocation GUI_TEXTURE = new ResourceLocation("solderix",
            "textures/gui/container/mask_table.png");

    /**
     * Silhouettes are drawn with a 16x16 region from a 16x16 texture size, so each image is
     * expected to be exactly one slot icon.
     */
    private static final ResourceLocation EMPTY_MASK_SILHOUETTE = new ResourceLocation("solderix",
            "textures/item/empty_mask_slot.png");
    private static final ResourceLocation EMPTY_PAINT_SILHOUETTE = new ResourceLocation("solderix",
            "textures/item/empty_paint_slot.png");

    public MaskTableScreen(MaskTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The 176x166 pair drives both the centring and the background region; f_97731_ becomes
        // 166 - 94 = 72, which tracks the height if it changes.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics pGuiGraphics, float pPartialTick, int pMouseX, int pMouseY) {
        // Centres the panel, for example (400 - 176) / 2 = 112 when f_96543_ is 400; m_88315_
        // repeats this same arithmetic for its hit tests.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Desenha fundo
        pGuiGraphics.m_280218_(GUI_TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);

        // Silhuetas nos slots de entrada vazios
        if (this.f_97732_.m_38853_(0).m_7993_().m_41619_()) {
            // Blend is switched on only around each silhouette and off right after it, so the
            // background and later draws are unaffected.
            RenderSystem.enableBlend();
            // The square at (31, 35) is also the tooltip hit area in m_88315_, so moving the slot
            // means changing both places.
            pGuiGraphics.m_280163_(EMPTY_MASK_SILHOUETTE, x + 31, y + 35,
                    0.0F, 0.0F, 16, 16, 16, 16);
            RenderSystem.disableBlend();
        }
        // Checked independently of slot 0, so both silhouettes can show at once.
        if (this.f_97732_.m_38853_(1).m_7993_().m_41619_()) {
            RenderSystem.enableBlend();
            pGuiGraphics.m_280163_(EMPTY_PAINT_SILHOUETTE, x + 73, y + 35,
                    0.0F, 0.0F, 16, 16, 16, 16);
            RenderSystem.disableBlend();
        }

        // Slot RESULT recebe destaque quando a receita está pronta para crafting
        if (!this.f_97732_.m_38853_(2).m_7993_().m_41619_()) {
            // The fill spans rx - 1 to rx + 25, a 26-pixel square, larger than the 16-pixel input
            // icons; alpha 0x40 is 64 of 255, so the texture shows through.
            int rx = x + 127;
            int ry = y + 31;
            pGuiGraphics.m_280509_(rx - 1, ry - 1, rx + 25, ry + 25, 0x40FFD700); // destaque dourado translúcido
        }
    }

    @Override
    protected void m_280003_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY) {
        // Superclass labels are drawn first, then the status line at x 88, which is half the 176
        // width.
        super.m_280003_(pGuiGraphics, pMouseX, pMouseY);

        // Feedback de status do crafting
        ItemStack result = this.f_97732_.m_38853_(2).m_7993_();
        // Only whether slot 2 is empty decides the message; the grey colour 0x777777 OR 0xFF000000
        // gives 0xFF777777, setting full alpha.
        if (!result.m_41619_()) {
            pGuiGraphics.m_280653_(this.f_96547_,
                    net.minecraft.network.chat.Component.m_237115_("gui.solderix.ready_to_craft"),
                    88, 58, 0xFF22AA22);
        } else {
            pGuiGraphics.m_280653_(this.f_96547_,
                    net.minecraft.network.chat.Component.m_237115_("gui.solderix.insert_materials"),
                    88, 58, 0x777777 | 0xFF000000);
        }
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // m_280273_ runs before the superclass render so that everything else is drawn over it.
        m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        // Renderiza tooltips para slots de input vazios com orientação clara
        int x = (this.f_96543_ - this.f_97726_) / 2;
        // Same centring as m_7286_, so the hit squares line up with the drawn silhouettes.
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Bounds are inclusive on both ends, so x + 31 to x + 47 is 17 pixels wide; slot 0 wins if
        // both tests could match.
        if (this.f_97732_.m_38853_(0).m_7993_().m_41619_()
                && pMouseX >= x + 31 && pMouseX <= x + 47
                && pMouseY >= y + 35 && pMouseY <= y + 51) {
            pGuiGraphics.m_280557_(this.f_96547_,
                    net.minecraft.network.chat.Component.m_237115_("gui.solderix.slot_base_hint"),
                    pMouseX, pMouseY);
        } else if (this.f_97732_.m_38853_(1).m_7993_().m_41619_()
                && pMouseX >= x + 73 && pMouseX <= x + 89
                && pMouseY >= y + 35 && pMouseY <= y + 51) {
            // Reached only when slot 0's test failed, so at most one hint shows per frame.
            pGuiGraphics.m_280557_(this.f_96547_,
                    net.minecraft.network.chat.Component.m_237115_("gui.solderix.slot_paint_hint"),
                    pMouseX, pMouseY);
        } else {
            // Also taken when hovering a filled input, which hands the tooltip to m_280072_.
            this.m_280072_(pGuiGraphics, pMouseX, pMouseY);
        }
    }
}
