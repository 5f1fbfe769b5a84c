// Stand-in for Minecraft 1.21.1: a piece of chat text, literal or translated, with style and siblings.
package net.minecraft.network.chat;

/** Text that renders to plain text through {@link net.minecraft.locale.Language}. */
public interface Component {
    /** The plain text: own contents then the siblings'. */
    String getString();

    Style getStyle();

    /** A mutable copy with the same contents, style and siblings. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
