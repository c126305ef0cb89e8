// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.fml.startup;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Finds the mods through META-INF/neoforge.mods.toml, constructs their @Mod classes and posts the
 * mod-bus startup events.
 */
public final class Loader {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final byte[] MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.ISO_8859_1);
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    /** Registries whose entries others depend on go first. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.DATA_COMPONENT_TYPE,
            Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.TEST_FUNCTION);

    private static final List<ModContainer> MODS = new ArrayList<>();
    private static final Map<Identifier, TestEnvironmentDefinition> ENVIRONMENTS = new LinkedHashMap<>();
    private static final Map<Identifier, GameTestInstance> TESTS = new LinkedHashMap<>();
    private static boolean loaded;

    private Loader() {
    }

    public static synchronized void loadMods(Dist dist) {
        if (loaded) {
            // a server may start inside a client (mods stay loaded for CLIENT), never the reverse
            if (dist == Dist.CLIENT && FMLEnvironment.dist != Dist.CLIENT) {
                throw new IllegalStateException("Mods were loaded for " + FMLEnvironment.dist + "; a client needs its own JVM");
            }
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources(TOML))) {
                List<String> ids = readModIds(url);
                ids.forEach(ModList.get()::add);
                List<Class<?>> classes = findModClasses(url, cl);
                for (String id : ids) {
                    construct(id, classes, dist);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Set<ResourceKey<? extends Registry<?>>> registries = new LinkedHashSet<>(REGISTRY_ORDER);
        // NeoForge fires RegisterEvent for every registry; here only the listed registries and
        // those some DeferredRegister used get one, in this order.
        registries.addAll(DeferredRegister.usedRegistries());
        for (ResourceKey<? extends Registry<?>> key : registries) {
            postAll(new RegisterEvent(key));
        }
        postAll(new RegisterCapabilitiesEvent());
        postAll(new RegisterPayloadHandlersEvent());
        postAll(new RegisterGameTestsEvent(ENVIRONMENTS, TESTS));
    }

    public static synchronized List<ModContainer> mods() {
        return List.copyOf(MODS);
    }

    /** Game tests registered through RegisterGameTestsEvent, in registration order. */
    public static synchronized Map<Identifier, GameTestInstance> gameTests() {
        return Collections.unmodifiableMap(TESTS);
    }

    private static void postAll(Event event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
    }

    /** modId = "..." lines inside [[mods]] tables. */
    private static List<String> readModIds(URL url) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = url.openStream()) {
            boolean inMods = false;
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                String t = line.strip();
                if (t.startsWith("[")) {
                    inMods = t.replace(" ", "").equals("[[mods]]");
                } else if (inMods) {
                    // NeoForge parses the file as full TOML; here only a double-quoted modId at
                    // the start of a line inside a [[mods]] table is found, so single quotes or
                    // inline tables yield no id.
                    Matcher m = MOD_ID.matcher(t);
                    if (m.find()) {
                        ids.add(m.group(1));
                    }
                }
            }
        }
        return ids;
    }

    /** Classes next to the toml (same directory tree or jar) whose bytes mention @Mod and carry it. */
    private static List<Class<?>> findModClasses(URL toml, ClassLoader cl) throws IOException {
        Map<String, byte[]> classFiles = new LinkedHashMap<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = new JarFile(Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI()).toFile())) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(e)) {
                            classFiles.put(e.getName(), in.readAllBytes());
                        }
                    }
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else {
            Path root;
            try {
                root = Path.of(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    classFiles.put(root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
                }
            }
        }
        List<Class<?>> result = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : classFiles.entrySet()) {
            if (contains(e.getValue(), MOD_DESCRIPTOR)) {
                String name = e.getKey().substring(0, e.getKey().length() - 6).replace('/', '.');
                try {
                    Class<?> c = Class.forName(name, false, cl);
                    if (c.isAnnotationPresent(Mod.class)) {
                        result.add(c);
                    }
                } catch (ClassNotFoundException | LinkageError ex) {
                    // a class that cannot be loaded here is not a mod entry point
                }
            }
        }
        // classes for every dist are built before dist-specific ones
        result.sort(Comparator.comparingInt(c -> c.getAnnotation(Mod.class).dist().length == 0 ? 0 : 1));
        return result;
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static void construct(String modId, List<Class<?>> classes, Dist dist) {
        IEventBus bus = new EventBus();
        ModContainer container = new ModContainer(bus);
        MODS.add(container);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod.value().equals(modId) && (mod.dist().length == 0 || List.of(mod.dist()).contains(dist))) {
                newInstance(c, bus, container);
            }
        }
    }

    /** Constructor (IEventBus, ModContainer), else (IEventBus), else (). */
    private static void newInstance(Class<?> c, IEventBus bus, ModContainer container) {
        // Only these three fixed shapes are tried and the first one present wins; NeoForge's mod
        // constructor may take IEventBus, ModContainer and Dist in any combination and order.
        Class<?>[][] signatures = {{IEventBus.class, ModContainer.class}, {IEventBus.class}, {}};
        Object[][] arguments = {{bus, container}, {bus}, {}};
        for (int i = 0; i < signatures.length; i++) {
            Constructor<?> ctor;
            try {
                ctor = c.getDeclaredConstructor(signatures[i]);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                ctor.setAccessible(true);
                ctor.newInstance(arguments[i]);
                return;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + c.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        throw new IllegalStateException("No usable constructor in mod class " + c.getName());
    }
}
