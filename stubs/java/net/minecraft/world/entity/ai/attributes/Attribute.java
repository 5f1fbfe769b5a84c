// Stand-in for Minecraft 1.21.1: an attribute with a default value and a range.
package net.minecraft.world.entity.ai.attributes;

/** A named number every living entity of a type may carry; values are clamped to its range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    protected Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    /** A ranged attribute. */
    public static Attribute ranged(String descriptionId, double defaultValue, double min, double max) {
        return new Attribute(descriptionId, defaultValue, min, max);
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
