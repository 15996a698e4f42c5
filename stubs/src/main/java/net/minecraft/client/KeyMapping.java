// Stand-in for Minecraft 1.20.1's KeyMapping: only the members this mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

/** A key binding: its key, held state and a count of presses not yet consumed. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final int defaultKey;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.defaultKey = keyCode;
        ALL.add(this);
    }

    public boolean m_90857_() {
        return down;
    }

    /** Takes one press off the count; true while presses remain. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Presses (down=true counts a click) or releases this key. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    /** The game's key handler: every mapping bound to the key follows its state. */
    static void set(int keyCode, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.defaultKey == keyCode) {
                mapping.setDown(down);
            }
        }
    }
}
