// Stand-in for Minecraft 1.21.1: the size limit for reading NBT (the stand-in sets none).
package net.minecraft.nbt;

/** A read budget; the stand-in only offers the unlimited one. */
public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
