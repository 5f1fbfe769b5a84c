// Stand-in for Minecraft 1.21.1: the translation table, loaded from assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;

import net.minecraft.server.packs.resources.ClasspathData;

/** English translations of every namespace, merged; a missing key renders as itself. */
public class Language {
    private static Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** The table, loaded on first use. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> map = new HashMap<>();
            ClasspathData.loadAssets("lang").forEach((id, json) -> {
                if (id.getPath().equals("en_us") && json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        map.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            });
            instance = new Language(map);
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
