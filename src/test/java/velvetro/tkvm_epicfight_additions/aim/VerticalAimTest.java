/*
 * Checks that attack animations pitch the Chest joint toward the look pitch, cap it at the
 * configured up and down limits, and turn the Head back by whatever passes 70 degrees. Non-attack
 * animations, animations flagged IGNORE_VERTICAL_AIM and the disabled switch leave the chest at 0.
 * poseWhile() sets the pitch, plays the animation, ticks once and reads the current pose.
 * assertPitch() compares a joint's rotation with a pure X rotation of the given degrees, within
 * 1e-4.
 */
package velvetro.tkvm_epicfight_additions.aim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import velvetro.tkvm_epicfight_additions.animation.ModAnimationProperties;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.QuaternionUtils;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.ColliderPreset;

/** J19: attacks pitch the chest with the look, within the limits, the head taking back what passes 70 degrees. */
class VerticalAimTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    /** The pose after one tick of the animation played while looking at this pitch. */
    private Pose poseWhile(ServerPlayer player, AssetAccessor<? extends StaticAnimation> animation, float pitch) {
        // The pitch is set before the animation starts.
        game.look(player, 0.0F, pitch);
        Game.patch(player).playAnimationSynchronized(animation, 0.0F);
        game.tick();
        return Game.patch(player).getAnimator().getCurrentPose();
    }

    private static void assertPitch(float degrees, Pose pose, String joint) {
        Quaternionf expected = QuaternionUtils.XP.rotationDegrees(degrees);
        assertTrue(expected.equals(pose.get(joint).rotation(), 1.0E-4F), joint + " " + pose.get(joint).rotation() + " != " + degrees);
    }

    @Test
    void anAttackPitchesTheChestWithTheLook() {
        ServerPlayer player = game.join("aim_pitcher");
        Pose pose = poseWhile(player, Animations.SWORD_AUTO1, 30.0F);
        assertPitch(30.0F, pose, "Chest");
        // At 30 degrees, nothing passes 70, so the head stays level.
        assertPitch(0.0F, pose, "Head");
        // The look pitch is also kept as the attack direction pitch.
        assertEquals(30.0F, Game.patch(player).getAttackDirectionPitch());
        game.leave(player);
    }

    @Test
    void limitsHeadCorrectionAndWhatIsNotAimed() {
        ServerPlayer player = game.join("aim_limiter");
        Pose down = poseWhile(player, Animations.SWORD_AUTO1, 89.0F);
        // At 89 degrees down, the chest stops at the 85-degree down limit, and the head takes back
        // 85 - 70 = 15.
        assertPitch(85.0F, down, "Chest");
        assertPitch(-15.0F, down, "Head");
        game.setConfig(MOD, "Swing Limits.maxUpAttackAngle", 50.0);
        Pose up = poseWhile(player, Animations.SWORD_AUTO2, -80.0F);
        // With the up limit at 50, a look of -80 gives a chest pitch of -50; this is under 70, so
        // the head stays level.
        assertPitch(-50.0F, up, "Chest");
        assertPitch(0.0F, up, "Head");

        // A roll is not an attack, so it is not aimed.
        assertPitch(0.0F, poseWhile(player, Animations.BIPED_ROLL_FORWARD, 30.0F), "Chest");
        StaticAnimation ignoring = new BasicAttackAnimation(0.08F, 0.1F, 0.2F, 0.4F, 0.6F, ColliderPreset.SWORD, Armatures.BIPED.get().toolR, null,
                Armatures.BIPED).addProperty(ModAnimationProperties.IGNORE_VERTICAL_AIM, true);
        // An attack flagged IGNORE_VERTICAL_AIM, registered under its own key, is also left
        // unaimed.
        assertPitch(0.0F, poseWhile(player, AssetAccessor.of(new ResourceLocation("aim_test", "ignoring"), ignoring), 30.0F), "Chest");

        game.setConfig(MOD, "Combat.enableVerticalAim", false);
        assertPitch(0.0F, poseWhile(player, Animations.SWORD_AUTO3, 30.0F), "Chest");
        // With the switch off, the attack direction pitch stays at 0 as well.
        assertEquals(0.0F, Game.patch(player).getAttackDirectionPitch());
        game.leave(player);
    }
}
