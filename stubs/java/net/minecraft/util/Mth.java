// Stand-in for Minecraft 1.21.1: small math helpers.
package net.minecraft.util;

/** Float/double helpers in the game's style. */
public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);

    private Mth() {
    }

    public static float sin(float a) {
        return (float) Math.sin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

}
