/*
 * Lists anchor entries four per page, each with an action button and a red delete cross, plus
 * paging and close buttons. m_7856_ clamps the page and builds the widgets for that page, while
 * m_88315_ recomputes the same index range to draw the names and coordinates at matching rows (32
 * pixels apart, starting 65 above centre). The action button sends a SoulTransferActionC2SPacket
 * with action 0 and closes the screen. The cross sends action 1, removes the entry from the list
 * and rebuilds through m_232761_, and the page clamp in m_7856_ keeps the view valid after a
 * deletion.
 */
package com.solderix.client.gui;

import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.SoulTransferActionC2SPacket;
import com.solderix.world.SoulAnchorSavedData;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SoulTransferScreen extends Screen {

    /**
     * The constructor's list object itself, not a copy; it must be mutable because the delete
     * cross removes from it.
     */
    private final List<SoulAnchorSavedData.AnchorEntry> anchors;
    /**
     * Only m_7856_ clamps page, so m_88315_ relies on a rebuild having happened after every
     * change.
     */
    private int page = 0;
    private static final int ITEMS_PER_PAGE = 4;

    public SoulTransferScreen(List<SoulAnchorSavedData.AnchorEntry> anchors) {
        super(Component.m_237115_("gui.solderix.soul_transfer_title"));
        this.anchors = anchors;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        
        // Ceiling of size / 4 with a floor of 1; for example 9 anchors give 3 pages and 0 anchors
        // give 1. After deleting index 8 of 9, 8 anchors give 2 pages and page 2 clamps to 1.
        int totalPages = Math.max(1, (int) Math.ceil(anchors.size() / (double) ITEMS_PER_PAGE));
        if (page >= totalPages) page = totalPages - 1;
        if (page < 0) page = 0;

        // For example, page 1 with 6 anchors covers indices 4 to 6 (exclusive), so there are two
        // rows.
        int startIndex = page * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, anchors.size());
        
        int startY = centerY - 65;

        for (int i = startIndex; i < endIndex; i++) {
            SoulAnchorSavedData.AnchorEntry anchor = anchors.get(i);
            // Rows sit 0, 32, 64 and 96 pixels below startY; m_88315_ uses the same formula so the
            // text lines up with the buttons.
            int rowY = startY + (i - startIndex) * 32;

            // Type 0 gets the possess label and every other type gets observe; both send the
            // identical action-0 packet, so only the label differs.
            if (anchor.type == 0) { // PLAYER POSSESSION (PUPPET)
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.solderix.soul_possess_btn"), b -> {
                    // The lambda captures this row's anchor, so each button sends its own entry's
                    // id, dimension, coordinates and UUID.
                    SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(0, anchor.id, anchor.type, anchor.dim, anchor.x, anchor.y, anchor.z, anchor.entityUUID));
                    this.m_7379_();
                }).m_252987_(centerX + 20, rowY, 75, 20).m_253136_());
            } else { // OBSERVING
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.solderix.soul_observe_btn"), b -> {
                    SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(0, anchor.id, anchor.type, anchor.dim, anchor.x, anchor.y, anchor.z, anchor.entityUUID));
                    this.m_7379_();
                }).m_252987_(centerX + 20, rowY, 75, 20).m_253136_());
            }

            // Placed at centerX + 105, right of the 75-wide action button, which ends at centerX +
            // 95.
            this.m_142416_(Button.m_253074_(Component.m_237113_("§c✕"), b -> {
                SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(1, anchor.id, anchor.type, anchor.dim, anchor.x, anchor.y, anchor.z, anchor.entityUUID));
                // The row is removed locally right after the packet is sent, then m_232761_
                // rebuilds the widgets with the clamped page.
                anchors.remove(anchor);
                this.m_232761_(); // reconstrói os widgets
            }).m_252987_(centerX + 105, rowY, 20, 20).m_253136_());
        }

        // Paginação
        if (page > 0) {
            // The back arrow exists only past the first page, so page never goes below zero
            // through it.
            this.m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> { page--; this.m_232761_(); })
                .m_252987_(centerX - 140, centerY + 70, 30, 20).m_253136_());
        }
        // The forward arrow appears only when entries remain beyond this page's endIndex.
        if (endIndex < anchors.size()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> { page++; this.m_232761_(); })
                .m_252987_(centerX + 110, centerY + 70, 30, 20).m_253136_());
        }

        // Always present, so even an empty list can be closed.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.solderix.close_btn"), b -> this.m_7379_())
            .m_252987_(centerX - 40, centerY + 70, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panel and text are drawn before the superclass render at the end, so the buttons end up
        // on top of them.
        this.m_280273_(graphics);
        
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Painel de fundo
        graphics.m_280509_(centerX - 150, centerY - 95, centerX + 150, centerY + 98, 0xEE120822);
        // Width 300 and height 193 match the filled rectangle above (-150 to +150 and -95 to +98).
        graphics.m_280637_(centerX - 150, centerY - 95, 300, 193, 0xFF8844DD);

        graphics.m_280137_(this.f_96547_, Component.m_237115_("gui.solderix.soul_transfer_header").getString(), centerX, centerY - 85, 0xFFFFFF);

        // With no anchors, m_7856_ builds only the close button, because endIndex is 0 and neither
        // arrow qualifies.
        if (anchors.isEmpty()) {
            graphics.m_280137_(this.f_96547_, Component.m_237115_("gui.solderix.no_anchors_title").getString(), centerX, centerY - 25, 0xAAAAAA);
            graphics.m_280137_(this.f_96547_, Component.m_237115_("gui.solderix.no_anchors_hint1").getString(), centerX, centerY - 5, 0x888888);
            graphics.m_280137_(this.f_96547_, Component.m_237115_("gui.solderix.no_anchors_hint2").getString(), centerX, centerY + 10, 0x888888);
        } else {
            // Renderizar textos
            int startIndex = page * ITEMS_PER_PAGE;
            // Must stay identical to m_7856_'s range or the labels drift away from their buttons.
            int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, anchors.size());
            int startY = centerY - 65;

            for (int i = startIndex; i < endIndex; i++) {
                SoulAnchorSavedData.AnchorEntry anchor = anchors.get(i);
                int rowY = startY + (i - startIndex) * 32;
                
                // Type 0 and type 1 have their own icons; any other value shares the third.
                String typeIcon = (anchor.type == 0) ? "§d🎎" : (anchor.type == 1) ? "§b🗿" : "§e🔮";
                
                // Formatando dimensão
                String dimName = anchor.dim.contains("nether") ? Component.m_237115_("dim.solderix.nether").getString() :
                                 anchor.dim.contains("end") ? Component.m_237115_("dim.solderix.end").getString() :
                                 Component.m_237115_("dim.solderix.overworld").getString();

                graphics.m_280488_(this.f_96547_, typeIcon + " §f" + anchor.name, centerX - 140, rowY + 2, 0xFFFFFF);
                // The (int) casts drop any fraction, truncating toward zero, so -3.7 shows as -3.
                graphics.m_280488_(this.f_96547_, "§8" + dimName + " §7(" + (int)anchor.x + ", " + (int)anchor.y + ", " + (int)anchor.z + ")", centerX - 140, rowY + 12, 0x888888);
            }
        }
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        // Returns false.
        return false;
    }
}
