// Stand-in for Minecraft 1.21.1: an NBT short.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A short value. */
public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /**
     * Allocates a new tag on every call, unlike Minecraft, which caches values from -128 to 1024.
     */
    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }
}
