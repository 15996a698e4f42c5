// Stand-in for Forge 47's RegisterGuiOverlaysEvent: registers HUD overlays by id, in drawing order.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

public class RegisterGuiOverlaysEvent extends Event {
    private static final List<ResourceLocation> ORDER = new ArrayList<>();
    private static final Map<ResourceLocation, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    static {
        // Vanilla ids only set the order here and get no overlay, so nothing draws them, unlike
        // Forge, where each vanilla HUD part has its own renderer.
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            ORDER.add(vanilla.id());
        }
    }

    public RegisterGuiOverlaysEvent() {
    }

    private static ResourceLocation key(String id) {
        String modId = ModLoader.modId();
        return new ResourceLocation(modId == null ? "minecraft" : modId, id);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        add(ORDER.size(), key(id), overlay);
    }

    private static void add(int index, ResourceLocation key, IGuiOverlay overlay) {
        if (OVERLAYS.containsKey(key)) {
            throw new IllegalStateException("Overlay already registered: " + key);
        }
        ORDER.add(index, key);
        OVERLAYS.put(key, overlay);
    }

    /** The registered (mod) overlays by id, in drawing order. */
    public static Map<ResourceLocation, IGuiOverlay> overlays() {
        Map<ResourceLocation, IGuiOverlay> ordered = new LinkedHashMap<>();
        for (ResourceLocation key : ORDER) {
            IGuiOverlay overlay = OVERLAYS.get(key);
            if (overlay != null) {
                ordered.put(key, overlay);
            }
        }
        return ordered;
    }
}
