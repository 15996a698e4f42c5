// Stand-in for Forge 47's RegisterCapabilitiesEvent: only the members this mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus while loading; each registered class makes its Capability usable. */
public class RegisterCapabilitiesEvent extends Event {
    public RegisterCapabilitiesEvent() {
    }

    public <T> void register(Class<T> type) {
        CapabilityManager.register(type);
    }
}
