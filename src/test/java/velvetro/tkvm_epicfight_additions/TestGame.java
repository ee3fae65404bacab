package velvetro.tkvm_epicfight_additions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

/** The one game of the test JVM, started in a fresh folder so its first start writes the settings files. */
public final class TestGame {
    private static final Path DIR = Path.of("target", "game");
    private static Game game;

    private TestGame() {
    }

    public static synchronized Game get() {
        if (game == null) {
            try (Stream<Path> files = Files.exists(DIR) ? Files.walk(DIR) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            game = Game.start(DIR);
        }
        return game;
    }

    /** Joins a player holding the item (none when null) in battle mode. */
    public static ServerPlayer fighter(String name, String item) {
        ServerPlayer player = get().join(name);
        if (item != null) game.hold(player, item);
        game.setBattleMode(player, true);
        return player;
    }
}
