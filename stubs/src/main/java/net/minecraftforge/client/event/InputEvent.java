// Stand-in for Forge 47's InputEvent: only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Raw input, posted on the Forge bus before the game acts on it. */
public class InputEvent extends Event {
    /** The mouse wheel turned while no screen is open (positive: away from the player); cancelling keeps the hotbar still. */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }
}
