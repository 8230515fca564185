// Stand-in for Brigadier's Suggestions: the completions offered for an input, sorted, without repeats.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Sorts and drops repeats in the constructor, and keeps no text range; Brigadier's constructor
 * keeps the list as given.
 */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        List<Suggestion> sorted = new ArrayList<>();
        suggestions.stream().sorted(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER))
                .forEach(s -> { if (!sorted.contains(s)) sorted.add(s); });
        this.list = List.copyOf(sorted);
    }

    public List<Suggestion> getList() { return list; }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(List.of())); }

    /** All the suggestions of several lists in one. */
    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> joined = new ArrayList<>();
        for (Suggestions s : all) joined.addAll(s.list);
        return new Suggestions(joined);
    }
}
