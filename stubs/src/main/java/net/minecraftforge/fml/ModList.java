// Stand-in for Forge 47's ModList: only the members this mod calls.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    /** The host ("minecraft", "forge") and the loaded mod are present; no other mod is. */
    public boolean isLoaded(String modid) {
        return Set.of("minecraft", "forge").contains(modid) || modid.equals(ModLoader.modId());
    }
}
