/*
 * Checks that each of the mod's 55 attack animations resolves by its key. The key and the numeric
 * id must lead to the same accessor, the first phase must end where the animation ends, and the
 * two speed properties must hold. assertTimes then pins the four phase times of three samples.
 */
package velvetro.tkvm_epicfight_additions.aci;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackAnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;

/** J21: the 55 attack animations resolve by their ids, with their phase times and speed properties. */
class AttackAnimationsTest {
    private static final String NAMES = "longsword_slash_right longsword_slash_right_combo longsword_slash_left longsword_overhead_right "
            + "longsword_overhead_left longsword_stab dagger_slash_right dagger_slash_left dagger_overhead dagger_underhand dagger_stab "
            + "halberd_slash_right halberd_slash_left halberd_overhead halberd_underhand halberd_stab doubleaxe_slash_right "
            + "doubleaxe_slash_left doubleaxe_overhead_right doubleaxe_overhead_left doubleaxe_stab spear_slash_left spear_slash_right "
            + "spear_overhead spear_underhand spear_stab heatshield_slash_right heatshield_slash_left heatshield_overhead_left "
            + "heatshield_overhead_right heatshield_stab javelin_bash javelin_stab javelin_swing javelin_throw fist_slash01 fist_slash011 "
            + "fist_slash02 fist_slash021 fist_stab01 fist_stab011 flail_slash01 flail_slash011 flail_slash02 flail_slash021 flail_stab "
            + "sling_throw throwingknife_throw sword_slash_right sword_slash_left sword_overhead_left sword_overhead_right sword_stab "
            + "sword_throw sword_throwpot";

    @Test
    void everyAnimationResolvesWithItsTimings() {
        TestGame.get();
        // The names live in one space-separated string; the count check catches a name dropped or
        // duplicated while editing it.
        String[] names = NAMES.split(" ");
        assertEquals(55, names.length);
        for (String name : names) {
            var accessor = AnimationManager.byKey("tkvm_epicfight_additions:biped/combat/" + name);
            // The id stored in the accessor must map back to the very same accessor object.
            assertSame(accessor, AnimationManager.byId(((AnimationManager.AnimationAccessor<?>) accessor).id()));
            BasicAttackAnimation animation = (BasicAttackAnimation) accessor.get();
            AttackAnimation.Phase phase = animation.phases[0];
            // Total time equals the first phase's recovery, so each animation is over as soon as
            // its swing recovers.
            assertEquals(phase.recovery, animation.getTotalTime(), name);
            // The speed factor is 1.0 for every animation, whatever its family.
            assertEquals(1.0F, animation.getProperty(AttackAnimationProperty.ATTACK_SPEED_FACTOR).orElseThrow(), name);
            // Basis speed is 1.6 divided by the family's value. For example, halberd gives 1.6/1.1
            // ≈ 1.4545, doubleaxe 1.0, heatshield 1.6/1.9 ≈ 0.8421, and every other family 1.6.
            float speed = name.startsWith("halberd") ? 1.1F : name.startsWith("doubleaxe") ? 1.6F : name.startsWith("heatshield") ? 1.9F : 1.0F;
            assertEquals(1.6F / speed, animation.getProperty(AttackAnimationProperty.BASIS_ATTACK_SPEED).orElseThrow(), 1.0E-6, name);
        }
        assertTimes("halberd_slash_right", 0.70F, 0.82F, 1.30F, 1.35F);
        assertTimes("sling_throw", 1.17F, 1.29F, 1.78F, 2.73F);
        assertTimes("sword_throwpot", 0.20F, 0.32F, 0.60F, 1.11F);
    }

    /**
     * Compares antic, preDelay, contact and recovery in that order with exact float equality, so
     * the literals must match bit for bit.
     */
    private static void assertTimes(String name, float... times) {
        AttackAnimation.Phase phase = ((AttackAnimation) AnimationManager.byKey("tkvm_epicfight_additions:biped/combat/" + name).get()).phases[0];
        assertArrayEquals(times, new float[] {phase.antic, phase.preDelay, phase.contact, phase.recovery});
    }
}
