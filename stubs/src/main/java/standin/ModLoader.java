// Stand-in for FML's mod loading: finds each @Mod class named by a META-INF/mods.toml, constructs it, and registers its @Mod.EventBusSubscriber classes, reading classes with ASM so none is loaded early.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    private static final String MOD = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(Mod.EventBusSubscriber.class);

    /** A loaded mod: its id, its mod event bus and its constructed instance. */
    public record LoadedMod(String modId, IEventBus modBus, Object instance) {}

    private record Subscriber(String className, String modId, List<Dist> dists, Mod.EventBusSubscriber.Bus bus) {}

    private ModLoader() {
    }

    public static List<LoadedMod> loadMods() throws IOException, ReflectiveOperationException {
        List<LoadedMod> mods = new ArrayList<>();
        // Only mods.toml resources on the system class path are read, so each mod has to be on the
        // class path; FML also finds mod jars in the game's mods folder.
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            Config config;
            try (InputStream in = toml.openStream()) {
                config = new TomlParser().parse(in);
            }
            List<ClassNode> classes = scan(toml);
            for (Config modEntry : config.<List<Config>>get("mods")) {
                // Mods are constructed here one after another on the calling thread, and the first
                // exception stops all loading; FML constructs mods on parallel worker threads and
                // gathers their errors.
                mods.add(construct(modEntry.get("modId"), classes));
            }
        }
        return mods;
    }

    private static LoadedMod construct(String modId, List<ClassNode> classes) throws ReflectiveOperationException {
        String modClass = null;
        List<Subscriber> subscribers = new ArrayList<>();
        for (ClassNode node : classes) {
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                if (annotation.desc.equals(MOD) && modId.equals(value(annotation, "value", null))) {
                    modClass = node.name.replace('/', '.');
                } else if (annotation.desc.equals(SUBSCRIBER)) {
                    subscribers.add(subscriber(node.name.replace('/', '.'), annotation));
                }
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for mod id " + modId);
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().activeModId = modId;
        Object instance = Class.forName(modClass).getConstructor().newInstance();
        for (Subscriber subscriber : subscribers) {
            if (!(subscriber.modId().isEmpty() || subscriber.modId().equals(modId)) || !subscriber.dists().contains(FMLEnvironment.dist)) continue;
            IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(Class.forName(subscriber.className()));
        }
        ModLoadingContext.get().activeModId = null;
        return new LoadedMod(modId, modBus, instance);
    }

    private static Subscriber subscriber(String className, AnnotationNode annotation) {
        List<Dist> dists = new ArrayList<>();
        Object value = value(annotation, "value", null);
        if (value == null) dists.addAll(List.of(Dist.values()));
        else for (Object dist : (List<?>) value) dists.add(Dist.valueOf(((String[]) dist)[1]));
        Object bus = value(annotation, "bus", null);
        return new Subscriber(className, (String) value(annotation, "modid", ""), dists,
                bus == null ? Mod.EventBusSubscriber.Bus.FORGE : Mod.EventBusSubscriber.Bus.valueOf(((String[]) bus)[1]));
    }

    private static Object value(AnnotationNode annotation, String name, Object fallback) {
        if (annotation.values == null) return fallback;
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return fallback;
    }

    /** Every class in the jar or folder that holds this mods.toml. */
    private static List<ClassNode> scan(URL toml) throws IOException {
        List<ClassNode> classes = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> {
                    try (InputStream in = jar.getInputStream(e)) {
                        classes.add(read(in));
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                });
            }
        } else {
            Path root;
            try {
                root = Path.of(toml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        classes.add(read(in));
                    }
                }
            }
        }
        return classes;
    }

    private static ClassNode read(InputStream in) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return node;
    }
}
