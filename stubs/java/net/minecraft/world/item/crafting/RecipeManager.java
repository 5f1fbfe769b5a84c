// Stand-in for Minecraft 1.21.1: the recipes read from data/<ns>/recipe/*.json through their serializers.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;
import net.minecraft.world.level.Level;

/**
 * Each recipe file names its serializer in "type"; the serializer's map codec decodes the rest.
 * Files whose type is not registered (kinds the stand-in does not run, such as crafting) are
 * skipped; files that fail to decode are reported and skipped.
 */
public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /** Reads every recipe from the classpath data; the server calls it once the registries are filled. */
    public void load() {
        byId.clear();
        ClasspathData.load("recipe").forEach((id, json) -> {
            JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : null;
            ResourceLocation type = obj != null && obj.has("type") ? ResourceLocation.tryParse(obj.get("type").getAsString()) : null;
            RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            if (serializer == null) return;
            serializer.codec().codec().parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(err -> System.err.println("Bad recipe " + id + ": " + err))
                    .ifPresent(recipe -> byId.put(id, new RecipeHolder<>(id, recipe)));
        });
    }

    /** Every recipe of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) list.add((RecipeHolder<T>) holder);
        }
        return list;
    }

    /** The first recipe of the type that the input matches. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
    }
}
