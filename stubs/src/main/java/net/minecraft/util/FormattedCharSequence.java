// Stand-in for Minecraft 1.20.1's FormattedCharSequence: only the members this mod calls.
package net.minecraft.util;

/** One wrapped line of text that a Font hands out; {@code plainText} is the stand-in's plumbing. */
@FunctionalInterface
public interface FormattedCharSequence {
    String plainText();
}
