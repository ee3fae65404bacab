/*
 * Checks weaponColliderMode and its exception list against Epic Fight's own fist animations. Each
 * animation is played on a bare-handed player, and the first phase's collider pairs are read back.
 * A null collider in a pair marks a joint that uses the held weapon's collider. The mod's config
 * is reset after each test.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.ColliderPreset;

/** J17: attack animations that play swing the held weapon's collider instead of their built-in ones. */
class ColliderOverridesTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    /** Plays the punch and returns its phase's pairs: the fist (tool joint), then the arm. */
    private AttackAnimation.JointColliderPair[] punch(ServerPlayer player, AnimationManager.AnimationAccessor<AttackAnimation> animation) {
        // The animation plays and runs for a tick before its phase is read. The pairs come from
        // the shared animation object, so they reflect the mode set at that point.
        Game.patch(player).playAnimationSynchronized(animation, 0.0F);
        game.tick();
        return animation.get().phases[0].getColliders();
    }

    @Test
    void toolJointsSwapOnlyTheFistAllJointsSwapBothAndAnExceptionKeepsItsOwn() {
        ServerPlayer player = game.join("collider_puncher");
        game.tick();
        game.setConfig(MOD, "Weapon Colliders.weaponColliderMode", "OFF");
        AttackAnimation.JointColliderPair[] pairs = punch(player, Animations.FIST_AUTO1);
        // With OFF, the fist keeps its own FIST preset.
        assertEquals(ColliderPreset.FIST, pairs[0].collider());

        game.setConfig(MOD, "Weapon Colliders.weaponColliderMode", "TOOL_JOINTS");
        pairs = punch(player, Animations.FIST_AUTO1);
        // With TOOL_JOINTS, only the Tool_R pair loses its preset, while the arm pair keeps FIST.
        assertNull(pairs[0].collider());
        assertEquals("Tool_R", pairs[0].joint().getName());
        assertEquals(ColliderPreset.FIST, pairs[1].collider());

        game.setConfig(MOD, "Weapon Colliders.weaponColliderMode", "ALL_JOINTS");
        pairs = punch(player, Animations.FIST_AUTO2);
        assertNull(pairs[0].collider());
        // With ALL_JOINTS, both pairs are swapped, including Arm_R.
        assertNull(pairs[1].collider());
        assertEquals("Arm_R", pairs[1].joint().getName());

        // Listed by its registry name, fist_auto3 keeps FIST on both pairs even though ALL_JOINTS
        // is still set.
        game.setConfig(MOD, "Weapon Colliders.weaponColliderExceptions", List.of("epicfight:biped/combat/fist_auto3"));
        pairs = punch(player, Animations.FIST_AUTO3);
        assertEquals(ColliderPreset.FIST, pairs[0].collider());
        assertEquals(ColliderPreset.FIST, pairs[1].collider());
        game.leave(player);
    }
}
