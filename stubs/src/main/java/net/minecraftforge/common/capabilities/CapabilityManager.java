// Stand-in for Forge 47's CapabilityManager: only the members this mod calls.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new ConcurrentHashMap<>();

    /** The one Capability of the token's type (the same instance for every token of that type). */
    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) CAPS.computeIfAbsent(token.getType(), Capability::new);
    }

    /** Plumbing for RegisterCapabilitiesEvent: marks the capability of this type registered. */
    static void register(Class<?> type) {
        CAPS.computeIfAbsent(type.getName(), Capability::new).markRegistered();
    }
}
