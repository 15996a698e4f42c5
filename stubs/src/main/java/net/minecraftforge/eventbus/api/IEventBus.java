// Stand-in for Forge 47's IEventBus: only the members this mod calls, plus the bus's own plumbing.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object (instance methods) or a class (static methods). */
    void register(Object target);

    /** Plumbing: registers a listener for an explicit event type. */
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Calls every listener of the event's type; true when a cancelable event ended up cancelled. */
    boolean post(Event event);
}
