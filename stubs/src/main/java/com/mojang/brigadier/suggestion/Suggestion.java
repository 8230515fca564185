// Stand-in for Brigadier's Suggestion: one completion text for the input from a given position.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String getText) {
    /** The input with this suggestion put in place of everything from its start on. */
    public String apply(String input) { return input.substring(0, start) + getText; }
}
