// Stand-in for Brigadier's CommandDispatcher: only the members this mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

// Parses a command line word by word (words are separated by spaces) down the registered tree,
// checking each node's requirement, then runs the command of the node it ends on.
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandDispatcher() {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    // Runs the line (no leading slash) as the source; answers the command's result.
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split(" +");
        if (words.length == 0) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            CommandNode<S> next = step(node, words[i], source, args);
            if (next == null) {
                throw new CommandSyntaxException(i == 0 ? "Unknown or incomplete command: " + words[0]
                        : "Incorrect argument for command at '" + words[i] + "'");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input.trim());
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    // The child the word leads to (a literal first, then an argument that parses it), or null.
    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> args) {
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.isLiteral() && literal.canUse(source)) {
            return literal;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) {
                continue;
            }
            try {
                args.put(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                // try the next argument
            }
        }
        return null;
    }
}
