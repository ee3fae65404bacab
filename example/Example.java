// The README's example: the host's part only. It starts the game with the built mod, joins a player with an iron
// sword in battle mode, makes two basic attacks as Epic Fight would, lets a second pass, and prints what happened.
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public class Example {
    public static void main(String[] args) throws Exception {
        Game game = Game.start(Path.of("run"));
        ServerPlayer player = game.join("Steve");
        game.hold(player, "minecraft:iron_sword");
        game.setBattleMode(player, true);
        System.out.printf("joined with an iron sword: stamina %.2f%n", Game.patch(player).getStamina());

        game.basicAttack(player);
        System.out.printf("after the first swing: stamina %.2f%n", Game.patch(player).getStamina());
        game.tick(10);
        game.basicAttack(player);
        System.out.printf("after the second swing: stamina %.2f%n", Game.patch(player).getStamina());
        game.tick(20);
        System.out.printf("one second later: stamina %.2f%n", Game.patch(player).getStamina());

        for (String file : new String[] {"tkvm_epicfight_additions-common.toml", "tkvm_epicfight_additions_weapondata.json"}) {
            Path path = game.configFile(file);
            System.out.println("---- " + path);
            System.out.println(Files.readString(path));
        }
    }
}
