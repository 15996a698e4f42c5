// Stand-in for Forge 47's ClientPlayerNetworkEvent: only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** The client's connection to a world, posted on the Forge bus. */
public class ClientPlayerNetworkEvent extends Event {
    public ClientPlayerNetworkEvent() {
    }

    /** The client leaves the world it was playing in. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
        }
    }
}
