/*
 * Registers the mod's biped combat attacks with Epic Fight when its animation registry event fires
 * on the mod bus. Each row of DEFS becomes one BasicAttackAnimation under the asset path
 * "biped/combat/" plus its name, and the accessor is stored in ATTACKS under that short name.
 * Timing comes straight from the row, and its speed multiplier is turned into a basis attack speed
 * by dividing BASIS_ATTACK_SPEED by it. ATTACKS stays empty until build runs during that event.
 */
package velvetro.tkvm_epicfight_additions.animations;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.gameasset.Armatures;

/**
 * Subscribing on the mod bus is what lets registerAnimations receive the registry event.
 */
@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Animations {
    /**
     * Applied unchanged to every registered attack as its attack speed factor.
     */
    public static final float ATTACK_SPEED_FACTOR = 1.0f;
    /**
     * Divided by each row's speed: default rows get 1.6, halberd 1.6 / 1.1 ≈ 1.45, double axe 1.6
     * / 1.6 = 1.0, shield 1.6 / 1.9 ≈ 0.84, so a larger speed value means a smaller basis.
     */
    public static final float BASIS_ATTACK_SPEED = 1.6f;

    public static final String NAMESPACE = "tkvm_epicfight_additions";

    /** All animation accessors we register, keyed by their short asset name */
    public static final Map<String, AnimationManager.AnimationAccessor<BasicAttackAnimation>> ATTACKS = new LinkedHashMap<>();

    // Timing values for each animation; speed defaults to 1.0.
    private record Def(String name, float antic, float preDelay, float contact, float recovery, float speed) {
        /**
         * Four-time form used by rows without a speed column, filling speed with 1.0, which leaves
         * the basis at the full 1.6; every row of DEFS lists antic, preDelay, contact and recovery
         * in rising order.
         */
        Def(String name, float antic, float preDelay, float contact, float recovery) {
            this(name, antic, preDelay, contact, recovery, 1.0f);
        }
    }

    /** Every biped combat animation we register. **/
    private static final Def[] DEFS = {
            //     name, antic, preDelay, contact, recovery, speed
            // longsword
            new Def("longsword_slash_right", 0.35f, 0.47f, 0.80f, 0.83f),
            new Def("longsword_slash_right_combo", 0.13f, 0.25f, 0.60f, 0.63f),
            new Def("longsword_slash_left", 0.15f, 0.27f, 0.80f, 0.83f),
            new Def("longsword_overhead_right", 0.28f, 0.40f, 0.70f, 0.80f),
            new Def("longsword_overhead_left", 0.53f, 0.65f, 1.10f, 1.20f),
            new Def("longsword_stab", 0.30f, 0.42f, 0.90f, 1.00f),

            // dagger
            new Def("dagger_slash_right", 0.17f, 0.29f, 0.54f, 0.93f),
            new Def("dagger_slash_left", 0.17f, 0.29f, 0.42f, 0.81f),
            new Def("dagger_overhead", 0.27f, 0.39f, 0.57f, 0.96f),
            new Def("dagger_underhand", 0.17f, 0.29f, 0.54f, 0.95f),
            new Def("dagger_stab", 0.20f, 0.32f, 0.51f, 0.91f),

            // halberd
            new Def("halberd_slash_right", 0.70f, 0.82f, 1.30f, 1.35f, 1.1f),
            new Def("halberd_slash_left", 0.55f, 0.67f, 1.10f, 1.15f, 1.1f),
            new Def("halberd_overhead", 0.70f, 0.82f, 1.45f, 1.50f, 1.1f),
            new Def("halberd_underhand", 0.70f, 0.82f, 1.45f, 1.50f, 1.1f),
            new Def("halberd_stab", 0.65f, 0.78f, 1.15f, 1.20f, 1.1f),

            // double axe
            new Def("doubleaxe_slash_right", 0.37f, 0.49f, 0.80f, 0.85f, 1.6f),
            new Def("doubleaxe_slash_left", 0.31f, 0.43f, 0.80f, 0.85f, 1.6f),
            new Def("doubleaxe_overhead_right", 0.41f, 0.53f, 0.96f, 1.03f, 1.6f),
            new Def("doubleaxe_overhead_left", 0.41f, 0.53f, 0.96f, 1.03f, 1.6f),
            new Def("doubleaxe_stab", 0.34f, 0.46f, 0.72f, 0.82f, 1.6f),

            // spear
            new Def("spear_slash_left", 0.41f, 0.53f, 0.96f, 1.41f),
            new Def("spear_slash_right", 0.57f, 0.69f, 1.28f, 1.75f),
            new Def("spear_overhead", 0.44f, 0.56f, 0.76f, 1.23f),
            new Def("spear_underhand", 0.69f, 0.81f, 1.01f, 1.54f),
            new Def("spear_stab", 0.37f, 0.49f, 0.97f, 1.50f),

            // shield
            new Def("heatshield_slash_right", 0.40f, 0.52f, 0.83f, 0.88f, 1.9f),
            new Def("heatshield_slash_left", 0.35f, 0.47f, 0.77f, 0.82f, 1.9f),
            new Def("heatshield_overhead_left", 0.32f, 0.44f, 0.61f, 0.68f, 1.9f),
            new Def("heatshield_overhead_right", 0.23f, 0.35f, 0.76f, 0.83f, 1.9f),
            new Def("heatshield_stab", 0.32f, 0.44f, 0.64f, 0.71f, 1.9f),

            // javelin
            new Def("javelin_bash", 0.30f, 0.42f, 0.60f, 0.80f),
            new Def("javelin_stab", 0.43f, 0.55f, 0.67f, 0.95f),
            new Def("javelin_swing", 0.37f, 0.49f, 0.73f, 1.03f),
            new Def("javelin_throw", 0.20f, 0.32f, 0.42f, 0.50f),

            // fist
            new Def("fist_slash01", 0.33f, 0.45f, 0.67f, 1.07f),
            new Def("fist_slash011", 0.33f, 0.45f, 0.73f, 1.03f),
            new Def("fist_slash02", 0.33f, 0.45f, 0.73f, 1.09f),
            new Def("fist_slash021", 0.37f, 0.49f, 0.80f, 1.22f),
            new Def("fist_stab01", 0.17f, 0.29f, 0.40f, 0.69f),
            new Def("fist_stab011", 0.17f, 0.29f, 0.33f, 0.59f),

            // flail
            new Def("flail_slash01", 0.37f, 0.49f, 0.80f, 1.22f),
            new Def("flail_slash011", 0.50f, 0.62f, 0.93f, 1.38f),
            new Def("flail_slash02", 0.37f, 0.49f, 0.83f, 1.39f),
            new Def("flail_slash021", 0.33f, 0.45f, 0.83f, 1.22f),
            new Def("flail_stab", 0.27f, 0.39f, 0.67f, 0.89f),
            new Def("sling_throw", 1.17f, 1.29f, 1.78f, 2.73f),

            // other
            new Def("throwingknife_throw", 0.28f, 0.40f, 0.52f, 0.69f),

            // sword
            new Def("sword_slash_right", 0.42f, 0.54f, 0.91f, 0.96f),
            new Def("sword_slash_left", 0.16f, 0.28f, 0.62f, 0.67f),
            new Def("sword_overhead_left", 0.24f, 0.36f, 0.59f, 0.64f),
            new Def("sword_overhead_right", 0.24f, 0.36f, 0.59f, 0.64f),
            new Def("sword_stab", 0.20f, 0.32f, 0.53f, 0.83f),
            new Def("sword_throw", 0.20f, 0.32f, 0.57f, 1.16f),
            new Def("sword_throwpot", 0.20f, 0.32f, 0.60f, 1.11f),
    };

    // registering
    @SubscribeEvent
    public static void registerAnimations(AnimationManager.AnimationRegistryEvent event) {
        // Only hands over the build callback; the accessors are created later when Epic Fight
        // calls build with a builder under this namespace.
        event.newBuilder(NAMESPACE, Animations::build);
    }

    private static void build(AnimationManager.AnimationBuilder builder) {
        // ATTACKS is a LinkedHashMap, so its entries follow DEFS order; a repeated name would
        // replace the earlier accessor in the map.
        for (Def d : DEFS) {
            // The short name is the map key, while the path given to the builder adds the
            // "biped/combat/" prefix, e.g. "sword_stab" is registered as
            // "biped/combat/sword_stab".
            ATTACKS.put(d.name, builder.nextAccessor(
                    "biped/combat/" + d.name,
                    accessor -> new BasicAttackAnimation(0.08f, d.antic, d.preDelay, d.contact, d.recovery, null, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
                            .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, ATTACK_SPEED_FACTOR)
                            .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASIS_ATTACK_SPEED / d.speed)));
        }
    }

}
