package com.solderix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyBindings {

    /**
     * Translation keys for the control names. All mappings share this category and only conflict
     * with other in-game keys.
     */
    public static final String KEY_CATEGORY_SOLDERIX = "key.category.solderix";
    public static final String KEY_SOUL_PROJECTION = "key.solderix.soul_projection";

    public static final String KEY_DEAD_MASK_SOUL_ACTION = "key.solderix.dead_mask_soul_action";
    public static final String KEY_MASK_WARDROBE = "key.solderix.mask_wardrobe";

    public static final KeyMapping SOUL_PROJECTION_KEY = new KeyMapping(
        KEY_SOUL_PROJECTION,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        86,
        KEY_CATEGORY_SOLDERIX
    );

    public static final KeyMapping DEAD_MASK_SOUL_ACTION_KEY = new KeyMapping(
        KEY_DEAD_MASK_SOUL_ACTION,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        88,
        KEY_CATEGORY_SOLDERIX
    );

    /** [M]: opens the inventory screen, whose mask slot is the guide's "Mask Wardrobe". */
    public static final KeyMapping MASK_WARDROBE_KEY = new KeyMapping(
        KEY_MASK_WARDROBE,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        77,
        KEY_CATEGORY_SOLDERIX
    );
}
