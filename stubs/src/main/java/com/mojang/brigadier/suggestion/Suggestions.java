// Stand-in for Brigadier's Suggestions: only the members this mod uses.
package com.mojang.brigadier.suggestion;

// What a suggestion provider answers; nothing in the stand-in asks for suggestions (it has no chat box).
public class Suggestions {
}
