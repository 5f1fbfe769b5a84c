// Stand-in for Brigadier: a command line that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

/** A refusal with the game's message and, when it came from parsing, the line and cursor. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The message alone, without the position. */
    public String getRawMessage() {
        return super.getMessage();
    }

    /** Null when the error has no place in a typed line. */
    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        return input == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + getContext();
    }

    /** Up to ten characters before the cursor, then the marker, e.g. {@code ...ence halt <--[HERE]}. */
    public String getContext() {
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
