// Host stand-in (Brigadier): an int argument with a minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        // On a too-low value the reader is left after the number, whereas Brigadier moves it back
        // to start before throwing.
        if (result < minimum) {
            throw new CommandSyntaxException(new LiteralMessage("Integer must not be less than " + minimum + ", found " + result),
                    reader.getString(), start);
        }
        return result;
    }
}
