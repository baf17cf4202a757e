// Host stand-in (Brigadier): the command tree, parsing a typed line against it and running the result.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the tree one space-separated part at a time: the first child the source may use that
     * reads its part up to a space or the end is taken (no backtracking). Where none fits, the one
     * failed child's error, else an unknown command (nothing read yet) or an incorrect argument.
     * A line ending on a node without a command is incomplete.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            for (CommandNode<S> child : node.getRelevantNodes(reader)) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw error(reader, "Expected whitespace to end one argument, but found trailing data");
                    }
                    if (value != null) {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw errors.size() == 1 ? errors.get(0)
                        : error(reader, node == root ? UNKNOWN_COMMAND : "Incorrect argument for command");
            }
            node = next;
            if (!reader.canRead(2)) {
                break;
            }
            reader.skip();
        }
        if (reader.canRead()) {
            throw error(reader, "Incorrect argument for command");
        }
        if (node.getCommand() == null) {
            throw error(reader, UNKNOWN_COMMAND);
        }
        return node.getCommand().execute(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException error(StringReader reader, String message) {
        return new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
    }
}
