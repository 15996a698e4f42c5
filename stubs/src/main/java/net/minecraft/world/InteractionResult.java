// Stand-in for Minecraft 1.20.1's InteractionResult: only the members this mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** SUCCESS on the client side, CONSUME on the server side. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** Whether the interaction was taken (it stops further handling). */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
