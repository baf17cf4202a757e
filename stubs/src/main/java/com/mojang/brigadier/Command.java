// Host stand-in (Brigadier): the action run when a parsed command ends on a node.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface Command<S> {
    int execute(CommandContext<S> context) throws CommandSyntaxException;
}
