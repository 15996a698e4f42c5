// Stand-in for Brigadier's ArgumentType: only the members this mod uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    // Parses one space-separated word of the command line.
    T parse(String word) throws CommandSyntaxException;
}
