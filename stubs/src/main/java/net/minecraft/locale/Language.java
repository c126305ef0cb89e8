// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Translation table; the default one merges every assets/<namespace>/lang/en_us.json on the classpath. */
public class Language {
    private static Language instance;

    private final Map<String, String> table;

    public Language(Map<String, String> table) {
        this.table = Map.copyOf(table);
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = loadDefault();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** The text as a character sequence, left to right. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> {
            int[] offset = {0};
            return text.visit(Style.EMPTY, (style, s) -> {
                int base = offset[0];
                boolean more = FormattedCharSequence.forward(s, style).accept((i, st, cp) -> sink.accept(base + i, st, cp));
                offset[0] += s.length();
                return more;
            });
        };
    }

    public static Language loadDefault() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        cl = cl != null ? cl : Language.class.getClassLoader();
        Map<String, String> table = new HashMap<>();
        try {
            Set<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(cl.getResources("assets"))) {
                if (root.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().map(e -> e.getName().split("/"))
                            .filter(p -> p.length > 1 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                } else if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        dirs.forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                }
            }
            for (String ns : namespaces) {
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        // Values are kept as written; Minecraft's loader also rewrites %d and %f
                        // placeholders to %s.
                        JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot load the language files", e);
        }
        return new Language(table);
    }
}
