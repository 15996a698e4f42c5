/*
 * Runs a client-side painting minigame on an 8x8 grid. The constructor fills a target pattern from
 * the lowercased paint color, plus a first-layer underlay for enhanced masks. Presses and drags
 * with button 0 map the cursor to a cell, which either marks a target cell painted or records a
 * mistake. m_88315_ draws mask, hints, paint and sparkles from the shared grid arrays, and
 * m_86600_ moves sparkles and runs the end timers. A mistake sends FailMaskPaintingC2SPacket at
 * once and stops input. A full painting sends CompleteMaskPaintingC2SPacket 24 m_86600_ calls
 * later, then m_7379_ is called.
 */
package com.solderix.client.gui;

import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.CompleteMaskPaintingC2SPacket;
import com.solderix.network.packet.FailMaskPaintingC2SPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;

/**
 * Game state moves one way: isCompleted and isFailed are only ever set to true, and once either is
 * set, painting input is ignored until the timers in m_86600_ call m_7379_.
 */
public class MaskPaintingScreen extends Screen {

    /**
     * Sent unchanged in both the completion and the failure packet so the server can find the
     * table that was used.
     */
    private final BlockPos tablePos;
    /**
     * Stored lowercased, so the pattern switch, the color lookup and the packets all see the same
     * spelling.
     */
    private final String paintColor;
    /**
     * Sent in both packets; a null argument becomes MAIN_HAND.
     */
    private final InteractionHand hand;
    /**
     * Chooses the fixed palette base and darker rim and straps in place of the checkered base, and
     * allows the first layer to be built.
     */
    private final boolean isEnhanced;
    /**
     * An empty value means no underlay: firstLayerGrid then stays all false and draws nothing.
     */
    private final String firstColor;

    // 8x8 grid definitions for the painted pixels
    private static final int GRID_SIZE = 8;
    /**
     * 8 cells of 24 give a 192 by 192 mask, which is why m_88315_ uses the literal 192 for the
     * rim, shadow and strap positions.
     */
    private static final int CELL_SIZE = 24;
    
    // Grid data for the first layer, the target pattern and the pixels painted so far
    private final boolean[][] firstLayerGrid = new boolean[GRID_SIZE][GRID_SIZE];
    /**
     * Cells the player must paint; only these count toward totalTargetPixels and only these may be
     * clicked without failing.
     */
    private final boolean[][] targetGrid = new boolean[GRID_SIZE][GRID_SIZE];
    /**
     * Only ever set on cells where targetGrid is true, because tryPaintPixelAtMouse fails on any
     * other cell.
     */
    private final boolean[][] paintedGrid = new boolean[GRID_SIZE][GRID_SIZE];
    /**
     * Stays 0x000000 unless the first layer is built; its top byte is forced to opaque when drawn.
     */
    private int firstLayerColor = 0x000000;
    /**
     * Counts distinct target cells, so "red" gives 16; every pattern branch sets at least 8 cells,
     * so it is never zero once the constructor ends.
     */
    private int totalTargetPixels = 0;
    private boolean isCompleted = false;
    /**
     * Counts m_86600_ calls after the last target cell is painted; the completion packet goes out
     * when it reaches 24.
     */
    private int completionTimer = 0;
    
    private boolean isFailed = false;
    /**
     * Counts m_86600_ calls after a mistake; at 32, m_7379_ is called. The failure packet has
     * already been sent by then.
     */
    private int failTimer = 0;
    /**
     * Row and column of the non-target cell that caused the failure, used only for the red flash;
     * -1 means none yet.
     */
    private int wrongRow = -1;
    private int wrongCol = -1;
    
    // Sparkle particles spawned when a pixel is painted
    private static class Sparkle {
        /**
         * Screen-space position of the sparkle center, moved by vx and vy on each m_86600_ call.
         */
        float x, y;
        float vx, vy;
        int age;
        /**
         * The sparkle is removed once age reaches this, so drawing always sees age below maxAge
         * and a fade above zero.
         */
        int maxAge;
        int color;
        
        Sparkle(float x, float y, float vx, float vy, int maxAge, int color) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.maxAge = maxAge;
            this.color = color;
        }
    }
    /**
     * Filled by tryPaintPixelAtMouse, advanced and pruned in m_86600_, and drawn last in m_88315_
     * so sparkles sit above the grid.
     */
    private final List<Sparkle> sparkles = new ArrayList<>();

    public MaskPaintingScreen(BlockPos tablePos, String paintColor, InteractionHand hand, boolean isEnhanced, String firstColor) {
        super(Component.m_237115_("gui.solderix.painting_title"));
        this.tablePos = tablePos;
        // A null color falls back to "red"; any other name still works, because unknown names
        // reach the default pattern and white.
        this.paintColor = paintColor != null ? paintColor.toLowerCase() : "red";
        this.hand = hand != null ? hand : InteractionHand.MAIN_HAND;
        this.isEnhanced = isEnhanced;
        this.firstColor = firstColor != null ? firstColor.toLowerCase() : "";
        
        // The underlay is built only for enhanced masks with a named first color. Passing false
        // keeps its cells out of totalTargetPixels, so it never has to be painted.
        if (this.isEnhanced && !this.firstColor.isEmpty()) {
            initPattern(this.firstColor, firstLayerGrid, false);
            this.firstLayerColor = getColorRgb(this.firstColor);
        }
        
        // Passing true makes each new target cell raise totalTargetPixels, which later decides
        // completion.
        initPattern(this.paintColor, targetGrid, true);
    }

    /**
     * Fills grid with the fixed cell set for color through setPatternCell; an unrecognised name,
     * including one with different spelling, gets the default ring of 8 cells.
     */
    private void initPattern(String color, boolean[][] grid, boolean addToTotal) {
        // Pattern designs (8x8 pixels)
        switch (color) {
            case "blue":
                setPatternCell(grid, 0, 3, addToTotal);
                setPatternCell(grid, 0, 4, addToTotal);
                setPatternCell(grid, 1, 2, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 4, 0, addToTotal);
                setPatternCell(grid, 4, 1, addToTotal);
                setPatternCell(grid, 5, 1, addToTotal);
                setPatternCell(grid, 5, 2, addToTotal);
                setPatternCell(grid, 4, 7, addToTotal);
                setPatternCell(grid, 4, 6, addToTotal);
                setPatternCell(grid, 5, 6, addToTotal);
                setPatternCell(grid, 5, 5, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                setPatternCell(grid, 7, 3, addToTotal);
                setPatternCell(grid, 7, 4, addToTotal);
                break;
            case "red":
                setPatternCell(grid, 1, 1, addToTotal);
                setPatternCell(grid, 1, 2, addToTotal);
                setPatternCell(grid, 1, 3, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 1, 6, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 4, 1, addToTotal);
                setPatternCell(grid, 5, 1, addToTotal);
                setPatternCell(grid, 6, 1, addToTotal);
                setPatternCell(grid, 4, 6, addToTotal);
                setPatternCell(grid, 5, 6, addToTotal);
                setPatternCell(grid, 6, 6, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                break;
            case "yellow":
                setPatternCell(grid, 0, 5, addToTotal);
                setPatternCell(grid, 0, 6, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 3, 3, addToTotal);
                setPatternCell(grid, 3, 4, addToTotal);
                setPatternCell(grid, 4, 4, addToTotal);
                setPatternCell(grid, 4, 5, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 6, 2, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 7, 1, addToTotal);
                setPatternCell(grid, 7, 2, addToTotal);
                break;
            case "green":
                setPatternCell(grid, 1, 2, addToTotal);
                setPatternCell(grid, 1, 3, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 2, 2, addToTotal);
                setPatternCell(grid, 2, 5, addToTotal);
                setPatternCell(grid, 4, 3, addToTotal);
                setPatternCell(grid, 4, 4, addToTotal);
                setPatternCell(grid, 5, 2, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 5, 5, addToTotal);
                setPatternCell(grid, 6, 2, addToTotal);
                setPatternCell(grid, 6, 5, addToTotal);
                break;
            case "white":
                setPatternCell(grid, 0, 3, addToTotal);
                setPatternCell(grid, 0, 4, addToTotal);
                setPatternCell(grid, 1, 2, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 4, 3, addToTotal);
                setPatternCell(grid, 4, 4, addToTotal);
                setPatternCell(grid, 5, 0, addToTotal);
                setPatternCell(grid, 5, 7, addToTotal);
                setPatternCell(grid, 6, 1, addToTotal);
                setPatternCell(grid, 6, 6, addToTotal);
                setPatternCell(grid, 7, 2, addToTotal);
                setPatternCell(grid, 7, 5, addToTotal);
                break;
            case "purple":
                setPatternCell(grid, 0, 1, addToTotal);
                setPatternCell(grid, 0, 3, addToTotal);
                setPatternCell(grid, 0, 4, addToTotal);
                setPatternCell(grid, 0, 6, addToTotal);
                setPatternCell(grid, 1, 1, addToTotal);
                setPatternCell(grid, 1, 2, addToTotal);
                setPatternCell(grid, 1, 3, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 1, 6, addToTotal);
                setPatternCell(grid, 4, 3, addToTotal);
                setPatternCell(grid, 4, 4, addToTotal);
                setPatternCell(grid, 5, 2, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 5, 5, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                break;
            case "orange":
                setPatternCell(grid, 1, 3, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 4, 1, addToTotal);
                setPatternCell(grid, 4, 6, addToTotal);
                setPatternCell(grid, 5, 1, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 5, 6, addToTotal);
                setPatternCell(grid, 6, 2, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                setPatternCell(grid, 6, 5, addToTotal);
                setPatternCell(grid, 7, 2, addToTotal);
                setPatternCell(grid, 7, 3, addToTotal);
                setPatternCell(grid, 7, 4, addToTotal);
                setPatternCell(grid, 7, 5, addToTotal);
                break;
            case "brown":
                setPatternCell(grid, 1, 3, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 2, 1, addToTotal);
                setPatternCell(grid, 2, 2, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 2, 5, addToTotal);
                setPatternCell(grid, 2, 6, addToTotal);
                setPatternCell(grid, 5, 1, addToTotal);
                setPatternCell(grid, 5, 2, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 5, 5, addToTotal);
                setPatternCell(grid, 5, 6, addToTotal);
                setPatternCell(grid, 6, 1, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                setPatternCell(grid, 6, 6, addToTotal);
                break;
            case "black":
                setPatternCell(grid, 0, 1, addToTotal);
                setPatternCell(grid, 0, 6, addToTotal);
                setPatternCell(grid, 1, 1, addToTotal);
                setPatternCell(grid, 1, 2, addToTotal);
                setPatternCell(grid, 1, 5, addToTotal);
                setPatternCell(grid, 1, 6, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 4, 2, addToTotal);
                setPatternCell(grid, 4, 5, addToTotal);
                setPatternCell(grid, 5, 1, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 5, 6, addToTotal);
                setPatternCell(grid, 6, 2, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                setPatternCell(grid, 6, 5, addToTotal);
                setPatternCell(grid, 7, 3, addToTotal);
                setPatternCell(grid, 7, 4, addToTotal);
                break;
            case "cyan":
                setPatternCell(grid, 2, 2, addToTotal);
                setPatternCell(grid, 2, 3, addToTotal);
                setPatternCell(grid, 2, 4, addToTotal);
                setPatternCell(grid, 2, 5, addToTotal);
                setPatternCell(grid, 3, 5, addToTotal);
                setPatternCell(grid, 4, 5, addToTotal);
                setPatternCell(grid, 5, 5, addToTotal);
                setPatternCell(grid, 5, 4, addToTotal);
                setPatternCell(grid, 5, 3, addToTotal);
                setPatternCell(grid, 5, 2, addToTotal);
                setPatternCell(grid, 4, 2, addToTotal);
                setPatternCell(grid, 3, 2, addToTotal);
                setPatternCell(grid, 3, 3, addToTotal);
                setPatternCell(grid, 4, 3, addToTotal);
                break;
            default:
                // Default simple symmetric ring
                setPatternCell(grid, 1, 3, addToTotal);
                setPatternCell(grid, 1, 4, addToTotal);
                setPatternCell(grid, 2, 2, addToTotal);
                setPatternCell(grid, 2, 5, addToTotal);
                setPatternCell(grid, 5, 2, addToTotal);
                setPatternCell(grid, 5, 5, addToTotal);
                setPatternCell(grid, 6, 3, addToTotal);
                setPatternCell(grid, 6, 4, addToTotal);
                break;
        }
    }

    /**
     * Cells outside 0..7 are skipped silently. A repeated cell is not counted twice, so the total
     * equals the number of distinct true cells even if a pattern lists a cell twice.
     */
    private void setPatternCell(boolean[][] grid, int r, int c, boolean addToTotal) {
        if (r >= 0 && r < GRID_SIZE && c >= 0 && c < GRID_SIZE) {
            if (grid[r][c]) return; // Already set to prevent double counting
            grid[r][c] = true;
            if (addToTotal) {
                totalTargetPixels++;
            }
        }
    }

    /**
     * Gives a 24-bit RGB value with no alpha byte; callers OR in or shift in the alpha they need.
     * Unknown names give white.
     */
    private int getColorRgb(String color) {
        switch (color) {
            case "red": return 0xFF2222;
            case "blue": return 0x2266FF;
            case "yellow": return 0xFFDD00;
            case "green": return 0x22DD44;
            case "white": return 0xF5F5FA;
            case "purple": return 0xBB33FF;
            case "orange": return 0xFF7700;
            case "brown": return 0x995522;
            case "black": return 0x2A153A;
            case "cyan": return 0x00EEFF;
            default: return 0xFFFFFF;
        }
    }

    /**
     * Runs three updates in order: sparkles move and expire first, then a failure pauses
     * everything else, then the completion countdown runs.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        // Update sparkles
        sparkles.removeIf(s -> {
            // Each sparkle is moved and aged inside the removeIf test, so moving and pruning
            // happen in one pass; sparkles keep moving during a failure because this runs before
            // the failure return.
            s.x += s.vx;
            s.y += s.vy;
            s.age++;
            return s.age >= s.maxAge;
        });
        
        if (isFailed) {
            failTimer++;
            // With failTimer starting at 0 from triggerMistake, the 32nd call after the mistake
            // reaches this branch.
            if (failTimer >= 32) {
                this.m_7379_();
            }
            return; // Pause everything else
        }

        // Skipped on failure because of the return above, so a failed game never sends the
        // completion packet.
        if (isCompleted) {
            completionTimer++;
            // The packet is sent from the call on which the timer reaches 24, and isCompleted is
            // never cleared.
            if (completionTimer >= 24) {
                // Send packet to server and exit
                SoldeRixNetwork.INSTANCE.sendToServer(new CompleteMaskPaintingC2SPacket(tablePos, paintColor, hand));
                this.m_7379_();
            }
        }
    }

    /**
     * Fixed ARGB colors indexed [row][col], all fully opaque; it must stay 8 by 8 to match
     * GRID_SIZE or the base loop in m_88315_ goes out of bounds.
     */
    private static final int[][] ENHANCED_MASK_PALETTE = {
        {0xFF0E2730, 0xFF0E2730, 0xFF0E2730, 0xFF0E2730, 0xFF0E2730, 0xFF0E2730, 0xFF0E2730, 0xFF0E2730},
        {0xFF0E2730, 0xFF19FFFD, 0xFF0B556E, 0xFF19FFFD, 0xFF12BFC3, 0xFF0B556E, 0xFF19FFFD, 0xFF0E2730},
        {0xFF0E2730, 0xFF0B556E, 0xFF082C3A, 0xFF12BFC3, 0xFF12BFC3, 0xFF082C3A, 0xFF0B556E, 0xFF0E2730},
        {0xFF0E2730, 0xFF082C3A, 0xFF06141B, 0xFF082C3A, 0xFF082C3A, 0xFF06141B, 0xFF082C3A, 0xFF0E2730},
        {0xFF0E2730, 0xFF0B556E, 0xFF082C3A, 0xFF0B556E, 0xFF0B556E, 0xFF082C3A, 0xFF0B556E, 0xFF0E2730},
        {0xFF0E2730, 0xFF0B556E, 0xFF0B556E, 0xFF31819C, 0xFF31819C, 0xFF0B556E, 0xFF0B556E, 0xFF0E2730},
        {0xFF0E2730, 0xFF0E2730, 0xFF0B556E, 0xFF31819C, 0xFF31819C, 0xFF0B556E, 0xFF0E2730, 0xFF0E2730},
        {0xFF081218, 0xFF0E2730, 0xFF0E2730, 0xFF0B556E, 0xFF0B556E, 0xFF0E2730, 0xFF0E2730, 0xFF081218}
    };

    /**
     * Draws back to front: background, shadow, rim, straps, then per cell the base, underlay, grid
     * lines, target hint, paint and mistake flash, and finally sparkles, before calling the parent
     * method.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Use vanilla's rendering hooks
        this.m_280273_(guiGraphics);

        // Dynamic background tint shake
        int shakeX = 0;
        int shakeY = 0;
        if (isFailed) {
            // Math.random() minus 0.5 times 8 lies in [-4, 4) and the int cast truncates toward
            // zero, so each offset is -3 to 3. For example 0.9 gives 3.2, then 3. A new offset on
            // every draw makes the mask jitter while failed.
            shakeX = (int) ((Math.random() - 0.5) * 8.0);
            shakeY = (int) ((Math.random() - 0.5) * 8.0);
            
            // Red background darkening for wrong painting
            guiGraphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x99550000, 0xBB880000);
        } else {
            // Dark gradient background
            guiGraphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xD0080B14, 0xEA020408);
        }

        // Grid center, raised by 5; tryPaintPixelAtMouse repeats this arithmetic without the
        // shake, which matches because clicks are ignored while failed.
        int cx = this.f_96543_ / 2 + shakeX;
        int cy = this.f_96544_ / 2 - 5 + shakeY;

        int themeColor = getColorRgb(paintColor);

        // Top-left of the grid; with a width of 400, cx is 200 and maskStartX is 200 - 96 = 104.
        int maskStartX = cx - (GRID_SIZE * CELL_SIZE) / 2;
        int maskStartY = cy - (GRID_SIZE * CELL_SIZE) / 2;

        // Draw outer drop shadow / border
        guiGraphics.m_280509_(maskStartX - 6, maskStartY - 6, maskStartX + 192 + 6, maskStartY + 192 + 6, 0x99000000);
        
        // Draw mask rim
        guiGraphics.m_280509_(maskStartX - 3, maskStartY - 3, maskStartX + 192 + 3, maskStartY + 192 + 3, isEnhanced ? 0xFF0E2730 : 0xFF3D2C1E);
        
        // Side straps
        int holeColor = isEnhanced ? 0xFF08222B : 0xFF2A1C12;
        // Left and right straps are 25 wide and 12 tall, placed just outside the 3-pixel rim on
        // each side.
        guiGraphics.m_280509_(maskStartX - 28, cy - 2, maskStartX - 3, cy + 10, holeColor);
        guiGraphics.m_280509_(maskStartX + 192 + 3, cy - 2, maskStartX + 192 + 28, cy + 10, holeColor);

        // Loop and draw mask cells
        for (int r = 0; r < GRID_SIZE; r++) {
            for (int c = 0; c < GRID_SIZE; c++) {
                int px = maskStartX + c * CELL_SIZE;
                int py = maskStartY + r * CELL_SIZE;
                // Read once per cell for step 5; a painted cell is always a target cell, so it
                // replaces that cell's hint.
                boolean isPainted = paintedGrid[r][c];
                
                // 1. Draw standard mask baseline
                int basePixelColor;
                if (isEnhanced) {
                    basePixelColor = ENHANCED_MASK_PALETTE[r][c];
                } else {
                    // Default checkered base
                    boolean isEye = (r == 3) && (c == 1 || c == 2 || c == 5 || c == 6);
                    // Four dark cells on row 3, at columns 1, 2, 5 and 6; the other cells
                    // alternate two light shades by the parity of r + c.
                    if (isEye) {
                        basePixelColor = 0xFF141210;
                    } else {
                        boolean checker = (r + c) % 2 == 0;
                        basePixelColor = checker ? 0xFFF7F4EC : 0xFFEBE6DC;
                    }
                }
                guiGraphics.m_280509_(px, py, px + CELL_SIZE, py + CELL_SIZE, basePixelColor);

                // 2. Draw first layer underlay color if present
                if (firstLayerGrid[r][c]) {
                    // The underlay is inset by 1 so the base color shows as a thin edge; paint on
                    // the same cell later covers it with the same inset.
                    guiGraphics.m_280509_(px + 1, py + 1, px + CELL_SIZE - 1, py + CELL_SIZE - 1, 0xFF000000 | firstLayerColor);
                    guiGraphics.m_280509_(px + 2, py + 2, px + CELL_SIZE - 2, py + 4, 0x66FFFFFF); // inner highlight
                }
                
                // 3. Draw pixel border/grid
                guiGraphics.m_280509_(px, py, px + CELL_SIZE, py + 1, 0x22FFFFFF);
                guiGraphics.m_280509_(px, py, px + 1, py + CELL_SIZE, 0x22FFFFFF);
                guiGraphics.m_280509_(px + CELL_SIZE - 1, py, px + CELL_SIZE, py + CELL_SIZE, 0x22000000);
                guiGraphics.m_280509_(px, py + CELL_SIZE - 1, px + CELL_SIZE, py + CELL_SIZE, 0x22000000);

                // 4. Draw active target painting hints (Layer)
                if (targetGrid[r][c] && !paintedGrid[r][c] && !isFailed) {
                    // Breath effect / glowing pulse
                    float pulse = (float) ((Math.sin((System.currentTimeMillis() % 1200) / 1200.0 * Math.PI * 2.0) + 1.0) * 0.5);
                    // The sine has a 1200 ms period and is mapped to 0..1, so alpha runs from 0x32
                    // (50) to 0x32 + 0x41 (115). At 300 ms into a cycle the sine is 1, pulse is 1
                    // and alpha is 115.
                    int alpha = 0x32 + (int) (pulse * 0x41);
                    // Replaces the top byte of the theme color with the pulsing alpha, giving a
                    // translucent hint.
                    int stencilColor = (alpha << 24) | (themeColor & 0xFFFFFF);
                    
                    // Blending target color overlay
                    guiGraphics.m_280509_(px + 2, py + 2, px + CELL_SIZE - 2, py + CELL_SIZE - 2, stencilColor);
                    // Target center guide dot
                    guiGraphics.m_280509_(px + CELL_SIZE / 2 - 2, py + CELL_SIZE / 2 - 2, px + CELL_SIZE / 2 + 2, py + CELL_SIZE / 2 + 2, 0xAAFFFFFF);
                }

                // 5. Draw Completed Painted pixels
                if (isPainted) {
                    // Glossy active pigment paint bead
                    guiGraphics.m_280509_(px + 1, py + 1, px + CELL_SIZE - 1, py + CELL_SIZE - 1, 0xFF000000 | themeColor);
                    // Shiny reflection
                    guiGraphics.m_280509_(px + 3, py + 3, px + CELL_SIZE - 3, py + 5, 0x88FFFFFF);
                }

                // 6. Highlight wrong pixel flash red (if failed)
                if (isFailed && r == wrongRow && c == wrongCol) {
                    // Drawn last in the cell so it covers everything else there; only the one
                    // non-target cell stored by triggerMistake flashes.
                    guiGraphics.m_280509_(px, py, px + CELL_SIZE, py + CELL_SIZE, 0xDDFF0000);
                }
            }
        }

        // 7. Draw sparkles
        for (Sparkle s : sparkles) {
            // A sparkle starts opaque and fades in a straight line; at age 6 of 12, fade is 0.5
            // and alpha is 127.
            float fade = 1.0f - (float) s.age / s.maxAge;
            int alpha = (int) (fade * 0xFF);
            int col = (alpha << 24) | (s.color & 0xFFFFFF);
            // A 3 by 3 square around the truncated position.
            guiGraphics.m_280509_((int) s.x - 1, (int) s.y - 1, (int) s.x + 2, (int) s.y + 2, col);
        }

        // Called last so that whatever the parent draws sits on top of the mask.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Counts cells that are both target and painted by scanning the whole grid; it is called after
     * each newly painted cell, for the sound pitch and the completion test.
     */
    private int getPaintedTargetCount() {
        int count = 0;
        for (int r = 0; r < GRID_SIZE; r++) {
            for (int c = 0; c < GRID_SIZE; c++) {
                if (targetGrid[r][c] && paintedGrid[r][c]) {
                    count++;
                }
            }
        }
        return count;
    }

    private void tryPaintPixelAtMouse(double mouseX, double mouseY) {
        // Repeats the guard in the mouse handlers, so the state is checked even if another caller
        // is added.
        if (isCompleted || isFailed) return;
        
        // Must stay in step with the origin in m_88315_, or clicks would land on a different cell
        // than the one drawn.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2 - 5;
        int maskStartX = cx - (GRID_SIZE * CELL_SIZE) / 2;
        int maskStartY = cy - (GRID_SIZE * CELL_SIZE) / 2;

        // Floor so that clicks left of or above the grid give negative indices
        int col = (int) Math.floor((mouseX - maskStartX) / CELL_SIZE);
        // With maskStartX 104 and maskStartY 49, a click at (130, 60) gives col floor(26 / 24) = 1
        // and row floor(11 / 24) = 0.
        int row = (int) Math.floor((mouseY - maskStartY) / CELL_SIZE);

        // Clicks outside the grid are ignored entirely and do not count as mistakes.
        if (row >= 0 && row < GRID_SIZE && col >= 0 && col < GRID_SIZE) {
            // Only pixels of the target pattern can be painted
            if (targetGrid[row][col]) {
                // Repainting a painted cell, as happens on every drag event over it, does nothing:
                // no sound, sparkles or completion check.
                if (!paintedGrid[row][col]) {
                    paintedGrid[row][col] = true;
                    
                    // Paint dab sound with a pitch that rises as more pixels are painted
                    if (this.f_96541_ != null) {
                        // Counted after marking the cell, so the first pixel gives 0.93 and the
                        // tenth gives 1.2; the second sound plays 0.3 higher.
                        float pitch = 0.9f + (getPaintedTargetCount() * 0.03f);
                        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_276624_, pitch, 0.7f));
                        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, pitch + 0.3f, 0.4f));
                    }

                    // Create color splashing sparkles
                    int themeColor = getColorRgb(paintColor);
                    // Sparkles start at the cell center without the shake offset, the same origin
                    // used for the click.
                    float px = maskStartX + col * CELL_SIZE + CELL_SIZE / 2.0f;
                    float py = maskStartY + row * CELL_SIZE + CELL_SIZE / 2.0f;
                    
                    // Six sparkles per new pixel; each velocity part lies in [-1.25, 1.25) and
                    // each life is 12 to 19 m_86600_ calls.
                    Random r = new Random();
                    for (int k = 0; k < 6; k++) {
                        float vx = (r.nextFloat() - 0.5f) * 2.5f;
                        float vy = (r.nextFloat() - 0.5f) * 2.5f;
                        sparkles.add(new Sparkle(px, py, vx, vy, 12 + r.nextInt(8), themeColor));
                    }

                    // Check if all painting target cells are completed
                    if (getPaintedTargetCount() >= totalTargetPixels) {
                        // Since only target cells can be painted, the count meets the total
                        // exactly when every target cell is painted; the packet is sent later by
                        // m_86600_.
                        isCompleted = true;
                        if (this.f_96541_ != null) {
                            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.2f, 1.0f));
                            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12513_, 1.5f, 0.7f));
                        }
                    }
                }
            } else {
                // Wrong spot painted
                triggerMistake(row, col);
            }
        }
    }

    /**
     * Sets the failure state and sends the failure packet at once, so the server learns of the
     * mistake before the screen ends.
     */
    private void triggerMistake(int row, int col) {
        isFailed = true;
        // Restarted here so the 32-call countdown in m_86600_ always begins from the mistake.
        failTimer = 0;
        wrongRow = row;
        wrongCol = col;
        
        if (this.f_96541_ != null) {
            // Failure sounds
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12018_, 0.8f, 1.0f));
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12031_, 1.2f, 0.8f));
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0f, 1.0f));
        }
        
        // Inform server of the failed painting
        SoldeRixNetwork.INSTANCE.sendToServer(new FailMaskPaintingC2SPacket(tablePos, paintColor, hand));
    }

    /**
     * Button 0 paints and consumes the event while the game is running; other buttons, or any
     * button after the game ends, go to the parent.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && !isCompleted && !isFailed) {
            tryPaintPixelAtMouse(mouseX, mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Shares the press logic, so holding button 0 and moving over cells paints them, but passing
     * over any non-target cell inside the grid also fails the game.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && !isCompleted && !isFailed) {
            tryPaintPixelAtMouse(mouseX, mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_7043_() {
        // Returns false on every call.
        return false;
    }
}
