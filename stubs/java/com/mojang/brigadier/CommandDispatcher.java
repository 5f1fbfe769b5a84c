// Stand-in for Brigadier: the command tree and the parser that walks a typed line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the registered commands and runs typed lines. A line is read word by word: at each node a
 * literal child of the same word wins, otherwise the argument children are tried in order; children
 * whose requirement the source fails are invisible.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Parses and runs one line (without the leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        Command<S> command = parse(reader, context).getCommand();
        if (command == null) {
            throw reader.error("Unknown or incomplete command, see below for error");
        }
        return command.run(context);
    }

    /** Completions for the last, partly typed word of a line, as a player's tab key would get them. */
    public List<String> getCompletionSuggestions(String input, S source) {
        int cut = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        List<String> out = new ArrayList<>();
        try {
            CommandNode<S> node = cut == 0 ? root : parse(new StringReader(input.substring(0, cut - 1)), context);
            String partial = input.substring(cut);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child.getType() == null && child.getName().startsWith(partial)) {
                    out.add(child.getName());
                } else if (child.getCustomSuggestions() != null) {
                    out.addAll(child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(partial))
                            .join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // an unreadable prefix has no completions
        }
        return out;
    }

    /** Walks the tree along the whole line, storing argument values; returns the last node reached. */
    private CommandNode<S> parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            int space = reader.getString().indexOf(' ', start);
            String word = reader.getString().substring(start, space < 0 ? reader.getString().length() : space);
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            int failures = 0;
            List<CommandNode<S>> children = node.getChildren().stream()
                    .sorted(Comparator.comparing(c -> c.getType() != null)).toList();
            for (CommandNode<S> child : children) {
                if (!child.canUse(context.getSource())) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    if (child.getType() == null) {
                        if (!word.equals(child.getName())) {
                            continue;
                        }
                        reader.setCursor(start + word.length());
                    } else {
                        context.putArgument(child.getName(), child.getType().parse(reader));
                    }
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    failure = e;
                    failures++;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                if (failures == 1) {
                    throw failure;
                }
                throw reader.error(node == root ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command");
            }
            node = next;
            if (reader.canRead()) {
                reader.skip();
            }
        }
        return node;
    }
}
