// Stand-in for Forge 47's RegisterKeyMappingsEvent: registers key mappings with the game's options.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }

    /** The mappings registered, in order. */
    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
