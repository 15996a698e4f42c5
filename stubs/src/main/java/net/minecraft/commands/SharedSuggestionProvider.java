// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider: only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    // suggest: nothing in the stand-in asks for suggestions (it has no chat box), so none are gathered.
    static CompletableFuture<Suggestions> m_82967_(String[] words, SuggestionsBuilder builder) {
        return builder.buildFuture();
    }
}
