// Stand-in for Forge 47's event bus implementation: the host's own plumbing behind IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners are called in the order they were registered. A listener is called for an event when the
 * event is an instance of the listener's parameter type and, for a generic event, when the type
 * argument of the parameter (if any) is the event's generic type. A cancelled event reaches no later
 * listener.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    private static final class Listener {
        final Class<?> eventType;
        final Type genericArg;      // null: any
        final Consumer<Event> call;

        Listener(Class<?> eventType, Type genericArg, Consumer<Event> call) {
            this.eventType = eventType;
            this.genericArg = genericArg;
            this.call = call;
        }
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) {
                    continue;
                }
                if (Modifier.isStatic(m.getModifiers()) != isClass) {
                    continue;
                }
                found.add(m);
            }
            if (isClass) {
                break;
            }
        }
        // Methods from one register call run in method-name order; Forge instead orders listeners
        // by EventPriority, which this stub does not support.
        found.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Method m : found) {
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Type generic = m.getGenericParameterTypes()[0];
            Type arg = null;
            if (generic instanceof ParameterizedType pt) {
                Type a = pt.getActualTypeArguments()[0];
                if (!(a instanceof WildcardType)) {
                    arg = a instanceof ParameterizedType ap ? ap.getRawType() : a;
                }
            }
            listeners.add(new Listener(m.getParameterTypes()[0], arg, e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, null, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // A cancelled event reaches no later listener here, not even one that Forge would
            // still call because it asked to receive cancelled events.
            if (event.isCanceled()) {
                break;
            }
            if (!l.eventType.isInstance(event)) {
                continue;
            }
            if (l.genericArg != null) {
                if (!(event instanceof GenericEvent<?> ge) || !l.genericArg.equals(ge.getGenericType())) {
                    continue;
                }
            }
            l.call.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
