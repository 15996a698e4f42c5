// Stand-in for Minecraft 1.20.1's MutableComponent: only the members this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    // withStyle(format)
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    // withStyle(formats...)
    public MutableComponent m_130944_(ChatFormatting... formats) {
        this.formats.addAll(Arrays.asList(formats));
        return this;
    }

    // append
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    // The plain text: the literal text, or the translation key (no language file is loaded),
    // followed by the appended parts.
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : key);
        for (Component c : siblings) {
            sb.append(c.getString());
        }
        return sb.toString();
    }

    // Host plumbing for tests: the translation key (null for literal text) and its arguments.
    public String key() {
        return key;
    }

    public Object[] args() {
        return args.clone();
    }

    @Override
    public String toString() {
        if (key == null) {
            return getString();
        }
        StringBuilder sb = new StringBuilder(key);
        if (args.length > 0) {
            sb.append(Arrays.toString(args));
        }
        for (Component c : siblings) {
            sb.append(c);
        }
        return sb.toString();
    }
}
