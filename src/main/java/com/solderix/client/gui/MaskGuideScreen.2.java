package com.solderix.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class MaskGuideScreen extends Screen {

    private int currentSpread = 0;
    private final List<Spread> spreads = new ArrayList<>();
    public static class Spread {
        final String leftTitle;
        final List<String> leftParagraphs = new ArrayList<>();
        final ItemStack leftIcon;

        final String rightTitle;
        final List<String> rightParagraphs = new ArrayList<>();
        final ItemStack rightIcon;



        public Spread(String leftTitle, ItemStack leftIcon, String rightTitle, ItemStack rightIcon) {
            this.leftTitle = leftTitle;
            // Null icons become f_41583_, so rendering never dereferences a null stack.
            this.leftIcon = leftIcon != null ? leftIcon : ItemStack.f_41583_;
            this.rightTitle = rightTitle;
            this.rightIcon = rightIcon != null ? rightIcon : ItemStack.f_41583_;
        }

        public Spread addLeft(String text) {
            leftParagraphs.add(text);
            return this;
        }

        public Spread addRight(String text) {
            rightParagraphs.add(text);
            return this;
        }
    }

    @Override
    protected void m_7856_() {
        initSpreads();

        // The book is 330 wide and 216 high, centred on screen; each page is 165 wide.
        int gx = (this.f_96543_ - 330) / 2;
        int gy = (this.f_96544_ - 216) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("§l▶"), b -> {
            // Stops at the last spread; with no spreads size()-1 is -1, so this never advances.
            if (currentSpread < spreads.size() - 1) {
                currentSpread++;
                playPageTurnSound();
            }
        }).m_252987_(gx + 330 - 28, gy + 216 - 22, 24, 18).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("§l◀"), b -> {
            if (currentSpread > 0) {
                currentSpread--;
                playPageTurnSound();
            }
        }).m_252987_(gx + 4, gy + 216 - 22, 24, 18).m_253136_());

        // 165-12 with width 24 centres this button on the spine.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§l📖"), b -> {
            currentSpread = 0;
            // Plays even when already on the first spread.
            playPageTurnSound();
        }).m_252987_(gx + 165 - 12, gy + 216 - 22, 24, 18).m_253136_());
    }

    private void playPageTurnSound() {
        // Without a player no sound plays.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11713_, 0.8f, 1.0f);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Must match the offsets used when placing the buttons, or they drift off the book.
        int gx = (this.f_96543_ - 330) / 2;
        int gy = (this.f_96544_ - 216) / 2;


        // Rectangles are painted in order, each over the last: 5 px dark rim, 3 px gold rim, left
        // page to gx+159, spine gx+159..gx+171, centre line gx+164..gx+166, then the right page.
        graphics.m_280509_(gx - 5, gy - 5, gx + 330 + 5, gy + 216 + 5, 0xFF22112C);
        graphics.m_280509_(gx - 3, gy - 3, gx + 330 + 3, gy + 216 + 3, 0xFFB8860B);
        graphics.m_280509_(gx, gy, gx + 165 - 6, gy + 216, 0xFFFAF0D8);
        graphics.m_280509_(gx + 165 - 6, gy, gx + 165 + 6, gy + 216, 0xFFD4C2A0);
        graphics.m_280509_(gx + 165 - 1, gy, gx + 165 + 1, gy + 216, 0xFFB09C7A);

        graphics.m_280509_(gx + 165 + 6, gy, gx + 330, gy + 216, 0xFFFAF0D8);

        // Guards the index so an empty list draws only the frame.
        if (currentSpread >= 0 && currentSpread < spreads.size()) {
            Spread spread = spreads.get(currentSpread);

            int lx = gx + 10;
            int ly = gy + 8;

            if (!spread.leftIcon.m_41619_()) {
                graphics.m_280203_(spread.leftIcon, lx, ly);
            }

            // When an icon is drawn the title moves 20 px right to clear it.
            int lTitleX = spread.leftIcon.m_41619_() ? lx : lx + 20;
            graphics.m_280056_(this.f_96547_, spread.leftTitle, lTitleX, ly + 4, 0x000000, false);

            graphics.m_280509_(lx, ly + 20, gx + 165 - 12, ly + 21, 0x448A2BE2);

            int textY = ly + 25;
            for (String paragraph : spread.leftParagraphs) {
                for (String line : paragraph.split("\n")) {
                    // 140 px wrap keeps left text inside gx+10..gx+150, clear of the spine at
                    // gx+159; right text spans gx+177..gx+317.
                    List<FormattedCharSequence> wrapped = this.f_96547_.m_92923_(
                            FormattedText.m_130775_(line), 140
                    );
                    for (FormattedCharSequence seq : wrapped) {
                        graphics.m_280649_(this.f_96547_, seq, lx, textY, 0x111111, false);
                        textY += 9;
                    }
                }
                // Adds a 3 px gap after each paragraph on top of the 9 px line step.
                textY += 3;
            }

            int rx = gx + 165 + 12;
            int ry = gy + 8;

            if (!spread.rightIcon.m_41619_()) {
                graphics.m_280203_(spread.rightIcon, rx, ry);
            }

            int rTitleX = spread.rightIcon.m_41619_() ? rx : rx + 20;
            graphics.m_280056_(this.f_96547_, spread.rightTitle, rTitleX, ry + 4, 0x000000, false);

            graphics.m_280509_(rx, ry + 20, gx + 330 - 10, ry + 21, 0x448A2BE2);

            int rTextY = ry + 25;
            for (String paragraph : spread.rightParagraphs) {
                for (String line : paragraph.split("\n")) {
                    List<FormattedCharSequence> wrapped = this.f_96547_.m_92923_(
                            FormattedText.m_130775_(line), 140
                    );
                    for (FormattedCharSequence seq : wrapped) {
                        graphics.m_280649_(this.f_96547_, seq, rx, rTextY, 0x111111, false);
                        rTextY += 9;
                    }
                }
                rTextY += 3;
            }

            // Two pages per spread: spread 0 shows pages 1 and 2, spread 3 shows 7 and 8.
            int leftNum = currentSpread * 2 + 1;
            int rightNum = currentSpread * 2 + 2;
            graphics.m_280056_(this.f_96547_, "§8" + leftNum, lx, gy + 216 - 14, 0x555555, false);
            graphics.m_280056_(this.f_96547_, "§8" + rightNum, gx + 330 - 20, gy + 216 - 14, 0x555555, false);
        }

        // Runs after the book is drawn so the buttons added earlier appear on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
