// Stand-in for Minecraft 1.21.1's resource manager: JSON files read from the classpath (directories and jars).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * Finds {@code data/<ns>/<kind>/**.json} (or {@code assets/...}) in every classpath root that has
 * a {@code data} / {@code assets} folder, and keys each file by {@code <ns>:<path without .json>}.
 * Where two roots hold the same file, the one found first wins.
 */
public final class ClasspathData {
    private ClasspathData() {
    }

    /** Every {@code data/<ns>/<kind>/**.json}, e.g. kind "recipe", "advancement", "tags/item". */
    public static Map<ResourceLocation, JsonElement> load(String kind) {
        return scan("data", kind);
    }

    /** Every {@code assets/<ns>/<kind>/**.json}, e.g. kind "lang". */
    public static Map<ResourceLocation, JsonElement> loadAssets(String kind) {
        return scan("assets", kind);
    }

    private static Map<ResourceLocation, JsonElement> scan(String top, String kind) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = ClasspathData.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources(top);
            List<String> seen = new ArrayList<>();
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (seen.contains(url.toString())) continue;
                seen.add(url.toString());
                if ("file".equals(url.getProtocol())) {
                    scanDirectory(Paths.get(url.toURI()), kind, out);
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        scanJar(jar, top, kind, out);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static void scanDirectory(Path root, String kind, Map<ResourceLocation, JsonElement> out) throws IOException {
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path dir = ns.resolve(kind);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String rel = dir.relativize(file).toString().replace('\\', '/');
                        if (!rel.endsWith(".json") || !Files.isRegularFile(file)) continue;
                        try (InputStream in = Files.newInputStream(file)) {
                            put(out, ns.getFileName().toString(), rel, in);
                        }
                    }
                }
            }
        }
    }

    private static void scanJar(JarFile jar, String top, String kind, Map<ResourceLocation, JsonElement> out)
            throws IOException {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            String[] parts = name.split("/", 3);
            if (entry.isDirectory() || parts.length < 3 || !parts[0].equals(top) || !name.endsWith(".json")
                    || !parts[2].startsWith(kind + "/")) {
                continue;
            }
            try (InputStream in = jar.getInputStream(entry)) {
                put(out, parts[1], parts[2].substring(kind.length() + 1), in);
            }
        }
    }

    private static void put(Map<ResourceLocation, JsonElement> out, String namespace, String relative, InputStream in)
            throws IOException {
        ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + relative.substring(0, relative.length() - 5));
        // A duplicate id keeps the file from the classpath root found first. The game's resource
        // manager does the opposite: a file in a higher-priority pack overrides the same id in
        // lower ones.
        if (id == null || out.containsKey(id)) return;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            out.put(id, JsonParser.parseReader(reader));
        } catch (RuntimeException e) {
            System.err.println("Skipping bad JSON " + namespace + "/" + relative + ": " + e.getMessage());
        }
    }
}
