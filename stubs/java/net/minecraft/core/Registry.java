// Stand-in for Minecraft 1.21.1: a registry of entries named by ids, with tags.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Entries by id in registration order; {@link MappedRegistry} is the one implementation. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    Stream<Holder.Reference<T>> holders();

    /** The holders in the tag (none when the tag is unknown). */
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    int size();

    default Optional<T> getOptional(ResourceLocation id) {
        return getHolder(id).map(Holder::value);
    }

    default Optional<T> getOptional(ResourceKey<T> key) {
        return getHolder(key).map(Holder::value);
    }

    default boolean containsKey(ResourceLocation id) {
        return getHolder(id).isPresent();
    }

    default boolean containsKey(ResourceKey<T> key) {
        return getHolder(key).isPresent();
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default Stream<T> stream() {
        return holders().map(Holder::value);
    }

    /** Reads and writes an entry as its id. */
    default Codec<T> byNameCodec() {
        // Encoding an unregistered value writes whatever getKey gives (the default id, or null
        // without one), while the game's name codec answers an encoding error.
        return ResourceLocation.CODEC.comapFlatMap(id -> getHolder(id).<DataResult<T>>map(h -> DataResult.success(h.value()))
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + id)),
                this::getKey);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((MappedRegistry<T>) registry).register(key, value);
    }
}
