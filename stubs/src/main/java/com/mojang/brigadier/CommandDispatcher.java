// Stand-in for Brigadier's CommandDispatcher: registers literal trees and parses and runs a typed line.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /**
     * A second registration of the same literal replaces the first here, while Brigadier merges it
     * into the existing node and returns that node rather than the builder.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
        return command;
    }

    /** Parses the words as nested literals and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : words) {
            LiteralArgumentBuilder<S> next = level.get(word);
            if (next == null || !next.getRequirement().test(source)) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            level = new LinkedHashMap<>();
            for (LiteralArgumentBuilder<S> child : next.getChildren()) {
                level.put(child.getLiteral(), child);
            }
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input));
    }

    public List<String> getRootNames() {
        return List.copyOf(roots.keySet());
    }
}
