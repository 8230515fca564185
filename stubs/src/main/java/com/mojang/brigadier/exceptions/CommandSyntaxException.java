// Stand-in for Brigadier's CommandSyntaxException: a command that could not be parsed or run, with where in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final Message message;
    private final String input;
    private final int cursor;

    /** An error with no place in an input, e.g. one a command throws while it runs. */
    public CommandSyntaxException(Message message) { this(message, null, -1); }

    /** An error at {@code cursor} in {@code input}: the context shows the input up to there. */
    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A plain-text error at {@code cursor} in {@code input}. */
    public static CommandSyntaxException at(String text, String input, int cursor) {
        return new CommandSyntaxException(new LiteralMessage(text), input, cursor);
    }

    /** The message, then " at position N: " and the context when the error has a place. */
    @Override public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() { return message; }

    /** Up to ten characters of input before the cursor, "..." when cut, then "<--[HERE]"; null when no place. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    public int getCursor() { return cursor; }
}
