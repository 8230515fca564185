// Stand-in for Brigadier's IntegerArgumentType: a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        String input = reader.getString();
        int at = reader.getCursor();
        if (text.isEmpty()) throw CommandSyntaxException.at("Expected integer", input, at);
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw CommandSyntaxException.at("Invalid integer '" + text + "'", input, at);
        }
        if (value < minimum) throw CommandSyntaxException.at("Integer must not be less than " + minimum + ", found " + value, input, at);
        if (value > maximum) throw CommandSyntaxException.at("Integer must not be more than " + maximum + ", found " + value, input, at);
        return value;
    }
}
