// Stand-in for Minecraft 1.21.1: what a recipe slot accepts: any of some items and item tags.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** One {@code {"item": id}} or {@code {"tag": id}}, or a list of them. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<java.util.stream.Stream<T>> list = ops.getStream(input);
            if (list.isError()) return value(ops, input).map(v -> new Ingredient(List.of(v)));
            List<Value> values = new ArrayList<>();
            for (T element : (Iterable<T>) list.getOrThrow()::iterator) {
                DataResult<Value> v = value(ops, element);
                if (v.isError()) return DataResult.error(() -> v.error().orElseThrow().message());
                values.add(v.getOrThrow());
            }
            return DataResult.success(new Ingredient(values));
        }

        private <T> DataResult<Value> value(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> map.containsKey("item")
                    ? BuiltInRegistries.ITEM.byNameCodec().parse(ops, map.get("item")).map(item -> new Value(item, null))
                    : map.containsKey("tag")
                    ? ResourceLocation.CODEC.parse(ops, map.get("tag")).map(id -> new Value(null, TagKey.create(Registries.ITEM, id)))
                    : DataResult.error(() -> "Ingredient needs \"item\" or \"tag\""));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient ingredient) {
            List<T> out = new ArrayList<>();
            for (Value v : ingredient.values) {
                Map<String, T> map = new LinkedHashMap<>();
                if (v.item != null) map.put("item", ops.createString(BuiltInRegistries.ITEM.getKey(v.item).toString()));
                else map.put("tag", ops.createString(v.tag.location().toString()));
                out.add(ops.createMap(map));
            }
            return DataResult.success(out.size() == 1 ? out.get(0) : ops.createList(out.stream()));
        }
    };
    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.validate(i -> i.isEmpty()
            ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(i));

    /** Networking is inert: writes nothing. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.unit(EMPTY);

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    /**
     * Vanilla drops items that give an empty stack, such as air, so there of(Items.AIR) is EMPTY;
     * here every item is kept, so that ingredient is not empty.
     */
    public static Ingredient of(ItemLike... items) {
        List<Value> values = new ArrayList<>();
        for (ItemLike item : items) values.add(new Value(item.asItem(), null));
        return new Ingredient(values);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new Value(null, tag)));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Whether the stack fits; the empty ingredient takes only an empty stack. */
    @Override
    public boolean test(ItemStack stack) {
        // Vanilla returns false for a null stack; this stub has no null check.
        if (values.isEmpty()) return stack.isEmpty();
        for (Value v : values) {
            if (v.item != null ? stack.is(v.item) : stack.is(v.tag)) return true;
        }
        return false;
    }

    /** One item or one tag. */
    private record Value(Item item, TagKey<Item> tag) {
    }
}
