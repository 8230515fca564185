// Part of the Brigadier stand-in: reads a number argument within bounds, for IntegerArgumentType and FloatArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.function.Function;

final class NumberArgument {
    private NumberArgument() {}

    /** kind names the type in the messages ("Integer", "Float"); parse throws NumberFormatException on text it refuses. */
    static <T extends Number> T read(StringReader reader, String kind, Function<String, T> parse, T minimum, T maximum)
            throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        String input = reader.getString();
        int at = reader.getCursor();
        String name = kind.toLowerCase(Locale.ROOT);
        if (text.isEmpty()) throw CommandSyntaxException.at("Expected " + name, input, at);
        T value;
        try {
            value = parse.apply(text);
        } catch (NumberFormatException e) {
            throw CommandSyntaxException.at("Invalid " + name + " '" + text + "'", input, at);
        }
        if (value.doubleValue() < minimum.doubleValue()) throw CommandSyntaxException.at(kind + " must not be less than " + minimum + ", found " + value, input, at);
        if (value.doubleValue() > maximum.doubleValue()) throw CommandSyntaxException.at(kind + " must not be more than " + maximum + ", found " + value, input, at);
        return value;
    }
}
