// Stand-in for Brigadier's Suggestions: only the members this mod uses.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> texts;

    public Suggestions(List<String> texts) {
        this.texts = List.copyOf(texts);
    }

    // The suggested words, in the order they were offered.
    public List<String> texts() {
        return texts;
    }
}
