// Stand-in for Minecraft 1.21.1: what hovering over a piece of chat text shows (kept as data).
package net.minecraft.network.chat;

/** An action with a value of the action's type. */
public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> wanted) {
        return action == wanted ? (T) value : null;
    }

    @Override
    public String toString() {
        return "HoverEvent{" + action + ", " + value + "}";
    }

    /** A kind of hover with the type of its value. */
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
