// Stand-in for Minecraft 1.21.1: the look of a piece of chat text (kept as data; nothing draws it).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour, formats and click/hover events; each {@code with...} returns a changed copy. */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false, null, null);

    /**
     * Colour is a plain RGB Integer here, while Minecraft keeps a TextColor and its getColor
     * returns that.
     */
    private final Integer color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                  boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** The RGB colour, or null. */
    public Integer getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(formatting == null ? null : formatting.getColor());
    }

    public Style withColor(Integer rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /**
     * A null argument gives false here, unlike Minecraft, where a null flag stays unset so the
     * text inherits it from its parent; withItalic and withUnderlined do the same.
     */
    public Style withBold(Boolean value) {
        return new Style(color, Boolean.TRUE.equals(value), italic, underlined, strikethrough, obfuscated, clickEvent,
                hoverEvent);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, Boolean.TRUE.equals(value), underlined, strikethrough, obfuscated, clickEvent,
                hoverEvent);
    }

    public Style withUnderlined(Boolean value) {
        return new Style(color, bold, italic, Boolean.TRUE.equals(value), strikethrough, obfuscated, clickEvent,
                hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event);
    }

    /** A colour replaces the colour, a format is added, RESET clears everything. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }
}
