package velvetro.tkvm_epicfight_additions.aci;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Shared steps of the scroll-combo tests: one datapack "aci_test", taken out again after each test. */
abstract class AciTest {
    static final String ANIM = "tkvm_epicfight_additions:biped/combat/";
    static final String A = ANIM + "spear_slash_right", B = ANIM + "spear_slash_left";
    final Game game = TestGame.get();
    private ServerPlayer player;

    @AfterEach
    void removePack() {
        if (player != null) game.leave(player);
        game.datapacks.remove("aci_test");
        game.reloadDatapacks();
        game.resetConfig("tkvm_epicfight_additions");
    }

    void file(String path, String json) {
        game.datapacks.write("aci_test", "data/aci_test/" + path + ".json", json.replace('\'', '"'));
    }

    /** A standalone moveset for the item, loaded, and a player holding that item in battle mode. */
    ServerPlayer armed(String name, String item, String inputs) {
        file("input_movesets/" + name, "{'target':{'item':'" + item + "'},'inputs':{" + inputs + "}}");
        return holding(name, item);
    }

    /** Loads the pack and joins a player holding the item in battle mode. */
    ServerPlayer holding(String name, String item) {
        game.item(item);
        game.reloadDatapacks();
        player = TestGame.fighter(name, item);
        game.tick();
        return player;
    }

    static String playing(LivingEntityPatch<?> patch) {
        AnimationPlayer base = patch.getAnimator().getPlayerFor(null);
        return base.isEmpty() ? null : base.getRealAnimation().registryName().toString();
    }

    void tickUntil(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) game.tick();
    }
}
