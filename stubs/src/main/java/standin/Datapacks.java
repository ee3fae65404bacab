// Stand-in for Minecraft's pack repository: the world's datapack folders as a resource manager.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Each folder under world/datapacks/ is a pack; later packs (by name) override earlier ones. */
public record Datapacks(Path root) implements ResourceManager {
    @Override
    public Map<ResourceLocation, Path> listJson(String folder) {
        Map<ResourceLocation, Path> found = new LinkedHashMap<>();
        try (Stream<Path> packs = Files.isDirectory(root) ? Files.list(root) : Stream.empty()) {
            for (Path pack : packs.sorted().toList()) {
                Path data = pack.resolve("data");
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.sorted().toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                                String path = dir.relativize(file).toString().replace('\\', '/');
                                found.put(new ResourceLocation(namespace.getFileName().toString(), path.substring(0, path.length() - 5)), file);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** Writes a file into a pack, as a user dropping it into the world's datapacks would. */
    public void write(String pack, String path, String content) {
        try {
            Path file = root.resolve(pack).resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
            Path meta = root.resolve(pack).resolve("pack.mcmeta");
            if (!Files.exists(meta)) Files.writeString(meta, "{\"pack\":{\"pack_format\":15,\"description\":\"" + pack + "\"}}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Takes a pack out of the world's datapacks, as a user deleting its folder would. */
    public void remove(String pack) {
        Path dir = root.resolve(pack);
        try (Stream<Path> files = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
