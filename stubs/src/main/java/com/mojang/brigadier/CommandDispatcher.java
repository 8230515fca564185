// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs command lines and completes partial ones.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Builds the command and adds it under the root (merging with a command of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses {@code input} (no leading slash) word by word down the tree, as {@code source} may see it,
     * and runs the command of the node reached. Returns the command's result.
     *
     * @throws CommandSyntaxException when no node matches a word ("Incorrect argument for command", or
     *         "Unknown or incomplete command, see below for error" at the first word), an argument value is
     *         wrong (its type's message), the node reached has no command (unknown or incomplete), or the
     *         command itself throws
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(root, input, 0, source, arguments);
        if (node.getCommand() == null) throw CommandSyntaxException.at(UNKNOWN_COMMAND, input, input.length());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The node whose word ends {@code input}, parsing from {@code pos} below {@code node}; values go into {@code arguments}. */
    private CommandNode<S> walk(CommandNode<S> node, String input, int pos, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (pos >= input.length()) return node;
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(pos);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) continue;
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(INCORRECT_ARGUMENT, input, reader.getCursor());
                }
                CommandNode<S> end = walk(child, input, reader.getCursor() + 1, source, childArguments);
                arguments.putAll(childArguments);
                return end;
            } catch (CommandSyntaxException e) {
                if (failure == null || e.getCursor() > failure.getCursor()) failure = e;
            }
        }
        if (failure != null) throw failure;
        int wordEnd = input.indexOf(' ', pos);
        throw CommandSyntaxException.at(node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, input,
                wordEnd < 0 ? input.length() : wordEnd);
    }

    /**
     * The completions for a partial {@code input} (no leading slash): below the last complete node, each
     * literal child starting with the text after the last space, plus what each argument child's
     * suggestion provider gives (nothing when it has none). Nodes {@code source} may not use are left out.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<Suggestions> found = new ArrayList<>();
        try {
            complete(root, input, 0, source, new HashMap<>(), found);
        } catch (CommandSyntaxException e) {
            return CompletableFuture.failedFuture(e);
        }
        return CompletableFuture.completedFuture(Suggestions.merge(found));
    }

    private void complete(CommandNode<S> node, String input, int pos, S source, Map<String, Object> arguments,
                          List<Suggestions> found) throws CommandSyntaxException {
        boolean lastWord = input.indexOf(' ', pos) < 0;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(pos);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            boolean matched;
            try {
                matched = child.parse(reader, childArguments);
            } catch (CommandSyntaxException e) {
                matched = false;
            }
            if (matched && reader.canRead() && reader.peek() == ' ') {
                complete(child, input, reader.getCursor() + 1, source, childArguments, found);
            } else if (lastWord || (matched && !reader.canRead())) {
                found.add(child.listSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(input, pos)).join());
            }
        }
    }
}
