// Stand-in for Minecraft 1.21.1: an NBT list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags; its element type is that of the first element. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        // Only the first element sets the type, and later elements of another type are still
        // added; Minecraft throws UnsupportedOperationException for a mismatched add or set.
        if (type == TAG_END) type = tag.getId();
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        // The element type stays after the last element is removed, unlike Minecraft, which resets
        // it to TAG_END.
        return list.remove(index);
    }

    public int getElementType() {
        return type;
    }

    public CompoundTag getCompound(int index) {
        return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int index) {
        return index < size() ? get(index).getAsString() : "";
    }

    public int getInt(int index) {
        return index < size() && get(index) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public double getDouble(int index) {
        return index < size() && get(index) instanceof NumericTag n ? n.getAsDouble() : 0;
    }

    public float getFloat(int index) {
        return index < size() && get(index) instanceof NumericTag n ? n.getAsFloat() : 0;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override
    public String getAsString() {
        return list.toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
}
