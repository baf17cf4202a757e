// Host stand-in (Brigadier): the action run when a parsed command ends on a node.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    int SINGLE_SUCCESS = 1;

    int execute(CommandContext<S> context) throws CommandSyntaxException;
}
