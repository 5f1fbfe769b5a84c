// Stand-in for Brigadier: a cursor over a typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads words and numbers from a command line, remembering where it is. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    /** An error at the cursor, shown with the line up to here. */
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String n = readNumber("integer");
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            cursor -= n.length();
            throw error("Invalid integer '" + n + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String n = readNumber("double");
        try {
            return Double.parseDouble(n);
        } catch (NumberFormatException e) {
            cursor -= n.length();
            throw error("Invalid double '" + n + "'");
        }
    }

    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        // Character.isDigit also accepts digits outside ASCII. Brigadier's number reading takes
        // only 0-9, '.' and '-', so it stops where this stub keeps reading.
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) {
            skip();
        }
        if (start == cursor) {
            throw error("Expected " + kind);
        }
        return string.substring(start, cursor);
    }
}
