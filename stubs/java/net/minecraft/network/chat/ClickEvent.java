// Stand-in for Minecraft 1.21.1: what clicking a piece of chat text does (kept as data).
package net.minecraft.network.chat;

/** An action and its value, e.g. RUN_COMMAND "/pestilence halt". */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ClickEvent{" + action + ", " + value + "}";
    }

    /** The kinds of click. */
    public enum Action {
        OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, COPY_TO_CLIPBOARD
    }
}
