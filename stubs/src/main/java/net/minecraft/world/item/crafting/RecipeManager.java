// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.item.crafting;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Every data/<ns>/recipe/**.json found on the classpath, keyed by ns:path. */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /**
     * Reads every recipe once, from the classpath, when built, and keeps each as raw JSON; the
     * real manager loads them from data packs on every reload and decodes them into typed recipes.
     */
    public RecipeManager() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            Enumeration<URL> roots = (loader != null ? loader : RecipeManager.class.getClassLoader()).getResources("data");
            while (roots.hasMoreElements()) {
                scan(path(roots.nextElement().toURI()));
            }
        } catch (Exception e) {
            LOGGER.error("Could not read the recipes", e);
        }
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    private void scan(Path data) throws Exception {
        List<Path> namespaces;
        try (Stream<Path> list = Files.list(data)) {
            namespaces = list.toList();
        }
        for (Path ns : namespaces) {
            Path dir = ns.resolve("recipe");
            if (!Files.isDirectory(dir)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(dir)) {
                files = walk.filter(p -> p.toString().endsWith(".json")).toList();
            }
            for (Path file : files) {
                String path = dir.relativize(file).toString().replace('\\', '/');
                Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                        path.substring(0, path.length() - 5));
                try {
                    JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
                    recipes.put(key, new RecipeHolder<>(key, new JsonRecipe(json)));
                } catch (RuntimeException e) {
                    LOGGER.error("Bad recipe {}", id, e);
                }
            }
        }
    }

    private static Path path(URI uri) throws Exception {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // already open
            }
        }
        return Path.of(uri);
    }

    /** A recipe kept as its JSON. */
    public record JsonRecipe(JsonObject json) implements Recipe<Object> {
    }
}
