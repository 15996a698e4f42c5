// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider: only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    // suggest: offers each word that starts with what is typed so far.
    static CompletableFuture<Suggestions> m_82967_(String[] words, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        for (String word : words) {
            if (word.toLowerCase().startsWith(typed)) {
                builder.suggest(word);
            }
        }
        return builder.buildFuture();
    }
}
