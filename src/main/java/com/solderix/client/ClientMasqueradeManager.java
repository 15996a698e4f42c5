/*
 * Holds one static on/off flag, false at start, that callers set and read.
 */
package com.solderix.client;

public class ClientMasqueradeManager {
    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
