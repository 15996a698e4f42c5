// Stand-in for Minecraft 1.20.1's Font: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-pitch font: every character is 6 pixels wide (5 of glyph, 1 of spacing), § formatting codes
 * take no room, lines are 9 pixels high.
 */
public class Font {
    public final int lineHeight = 9;

    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                width += 6;
            }
        }
        return width;
    }

    /** Wraps at word boundaries so that no line is wider than maxWidth (a word wider than that is cut). */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    String done = line.toString();
                    lines.add(() -> done);
                    line.setLength(0);
                }
                while (m_92895_(word) > maxWidth && word.length() > 1) {
                    int cut = Math.max(1, maxWidth / 6);
                    String part = word.substring(0, Math.min(cut, word.length()));
                    lines.add(() -> part);
                    word = word.substring(part.length());
                }
                line.append(word);
            }
            String last = line.toString();
            lines.add(() -> last);
        }
        return lines;
    }
}
