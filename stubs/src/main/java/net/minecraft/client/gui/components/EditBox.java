// Stand-in for Minecraft 1.20.1's EditBox: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A one-line text field: its value, at most maxLength long; a typed character is added at its end, Backspace removes the last one. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public boolean charTyped(char c) {
        if (!active || !isFocused()) {
            return false;
        }
        if (value.length() < maxLength) {
            value += c;
        }
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        m_93692_(true);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!active || !isFocused()) {
            return false;
        }
        if (keyCode == 259) {
            if (!value.isEmpty()) {
                value = value.substring(0, value.length() - 1);
            }
            return true;
        }
        return false;
    }
}
