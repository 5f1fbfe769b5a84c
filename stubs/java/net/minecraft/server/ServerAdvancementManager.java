// Stand-in for Minecraft 1.21.1: the advancements loaded from data/<ns>/advancement/**.json.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;

import org.jetbrains.annotations.Nullable;

/** Every advancement by id, with its criterion names and display title. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Reads every advancement file on the classpath (replacing any loaded before). */
    public void load() {
        advancements.clear();
        ClasspathData.load("advancement").forEach((id, json) -> {
            if (!json.isJsonObject() || !json.getAsJsonObject().has("criteria")) {
                System.err.println("Bad advancement " + id + ": no criteria");
                return;
            }
            // Only the criterion names and a title read from translate, text or a plain string are
            // kept here, while Minecraft parses the whole file, including parent, rewards,
            // requirements and full chat components.
            JsonObject obj = json.getAsJsonObject();
            Set<String> criteria = new LinkedHashSet<>(obj.getAsJsonObject("criteria").keySet());
            JsonObject display = obj.has("display") ? obj.getAsJsonObject("display") : null;
            Component title = display != null && display.has("title") ? text(display.get("title")) : null;
            advancements.put(id, new AdvancementHolder(id, new Advancement(title, criteria)));
        });
    }

    private static Component text(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("translate")) {
            return Component.translatable(json.getAsJsonObject().get("translate").getAsString());
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("text")) {
            return Component.literal(json.getAsJsonObject().get("text").getAsString());
        }
        return Component.literal(json.getAsString());
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
