// Stand-in for Minecraft 1.20.1's Options: only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public boolean f_92062_;
    public String f_92075_ = "en_us";
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 340, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 32, "key.categories.movement");
    /** Pick block: the middle mouse button (Minecraft.setKeyDown with its button number presses it). */
    public final KeyMapping f_92094_ = new KeyMapping("key.pickItem", KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE, 2, "key.categories.gameplay");
}
