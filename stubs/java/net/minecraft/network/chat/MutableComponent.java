// Stand-in for Minecraft 1.21.1: a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Literal text or a translation key with arguments. A translation renders its pattern from the
 * language table ({@code %s}, {@code %d}, {@code %1$s}, {@code %%}); without an entry, the key.
 */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style newStyle) {
        this.style = newStyle;
        return this;
    }

    /**
     * Replaces the whole style in this stub. Minecraft merges the given style over the current
     * one, keeping any fields the given style leaves unset.
     */
    public MutableComponent withStyle(Style newStyle) {
        return setStyle(newStyle);
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args).setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : render());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String render() {
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j < pattern.length() && pattern.charAt(j) == '$') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j++;
            } else {
                j = i + 1;
            }
            char conv = j < pattern.length() ? pattern.charAt(j) : ' ';
            if (conv == '%' && index < 0) {
                out.append('%');
            } else if (conv == 's' || conv == 'd') {
                // Here a %d takes an argument just as %s does. Minecraft's translations accept
                // only %s and %% as conversions.
                int at = index >= 0 ? index : next++;
                out.append(at < args.length ? argText(args[at]) : "");
            } else {
                out.append(pattern, i, j + 1 > pattern.length() ? pattern.length() : j + 1);
            }
            i = j;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
