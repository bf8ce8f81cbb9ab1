// Stand-in for Brigadier's CommandDispatcher: keeps the registered tree and runs typed lines through it.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Walks the words down the tree, through the nodes the source may use, and runs the last one's command. */
    public int execute(String line, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> nodes = roots;
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = null;
        // Splits on runs of spaces and takes the first child that parses each word; Brigadier
        // reads with a StringReader, so quoted arguments containing spaces work there but not
        // here.
        for (String word : line.trim().split(" +")) {
            ArgumentBuilder<S, ?> match = null;
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (!node.getRequirement().test(source)) continue;
                Object value = node.parse(word);
                if (value == null) continue;
                if (node instanceof RequiredArgumentBuilder<?, ?> argument) arguments.put(argument.getName(), value);
                match = node;
                break;
            }
            if (match == null) throw new CommandSyntaxException(nodes == roots ? "Unknown or incomplete command" : "Incorrect argument for command");
            command = match.getCommand();
            nodes = match.getArguments();
        }
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return command.run(new CommandContext<>(source, arguments));
    }
}
