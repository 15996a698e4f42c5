// Stand-in for Minecraft 1.20.1's Component: only the members this mod calls.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    // literal
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    // translatable
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    // translatable with arguments
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    // empty
    static MutableComponent m_237119_() {
        return new MutableComponent("", null, new Object[0]);
    }
}
