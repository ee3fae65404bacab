// Stand-in for Epic Fight's own animation assets: the few the host needs (stun, basic combo, dash, air slash, punches, dodges).
package yesman.epicfight.gameasset;

import java.util.List;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AirSlashAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.HumanoidArmature;

public class Animations {
    public static AnimationManager.AnimationAccessor<StaticAnimation> BIPED_COMMON_NEUTRALIZED;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> SWORD_AUTO1;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> SWORD_AUTO2;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> SWORD_AUTO3;
    public static AnimationManager.AnimationAccessor<DashAttackAnimation> SWORD_DASH;
    public static AnimationManager.AnimationAccessor<AirSlashAnimation> SWORD_AIR_SLASH;
    /** Punches whose phase swings the fist (tool joint) and the arm. */
    public static AnimationManager.AnimationAccessor<AttackAnimation> FIST_AUTO1;
    public static AnimationManager.AnimationAccessor<AttackAnimation> FIST_AUTO2;
    public static AnimationManager.AnimationAccessor<AttackAnimation> FIST_AUTO3;
    public static AnimationManager.AnimationAccessor<DodgeAnimation> BIPED_ROLL_FORWARD;
    public static AnimationManager.AnimationAccessor<DodgeAnimation> BIPED_KNOCKDOWN_WAKEUP_LEFT;

    public static List<AssetAccessor<? extends StaticAnimation>> autoAttacks() {
        return List.of(SWORD_AUTO1, SWORD_AUTO2, SWORD_AUTO3);
    }

    public static void build(AnimationManager.AnimationBuilder builder) {
        BIPED_COMMON_NEUTRALIZED = builder.nextAccessor("biped/combat/common_neutralized", a -> new StaticAnimation(1.5F, a, Armatures.BIPED));
        SWORD_AUTO1 = builder.nextAccessor("biped/combat/sword_auto1", a -> sword(0.15F, 0.25F, 0.45F, 0.7F, a));
        SWORD_AUTO2 = builder.nextAccessor("biped/combat/sword_auto2", a -> sword(0.1F, 0.2F, 0.4F, 0.65F, a));
        SWORD_AUTO3 = builder.nextAccessor("biped/combat/sword_auto3", a -> sword(0.2F, 0.3F, 0.55F, 0.85F, a));
        SWORD_DASH = builder.nextAccessor("biped/combat/sword_dash", a -> new DashAttackAnimation(a, Armatures.BIPED,
                new AttackAnimation.Phase(0.1F, 0.15F, 0.4F, 0.7F, AttackAnimation.JointColliderPair.of(Armatures.BIPED.get().toolR, ColliderPreset.SWORD))));
        SWORD_AIR_SLASH = builder.nextAccessor("biped/combat/sword_airslash", a -> new AirSlashAnimation(a, Armatures.BIPED,
                new AttackAnimation.Phase(0.1F, 0.15F, 0.4F, 0.7F, AttackAnimation.JointColliderPair.of(Armatures.BIPED.get().toolR, ColliderPreset.SWORD))));
        FIST_AUTO1 = builder.nextAccessor("biped/combat/fist_auto1", Animations::fist);
        FIST_AUTO2 = builder.nextAccessor("biped/combat/fist_auto2", Animations::fist);
        FIST_AUTO3 = builder.nextAccessor("biped/combat/fist_auto3", Animations::fist);
        BIPED_ROLL_FORWARD = builder.nextAccessor("biped/skill/roll_forward", a -> new DodgeAnimation(1.0F, a, Armatures.BIPED));
        BIPED_KNOCKDOWN_WAKEUP_LEFT = builder.nextAccessor("biped/skill/knockdown_wakeup_left", a -> new DodgeAnimation(1.0F, a, Armatures.BIPED));
    }

    private static AttackAnimation fist(AnimationManager.AnimationAccessor<AttackAnimation> accessor) {
        HumanoidArmature biped = Armatures.BIPED.get();
        return new AttackAnimation(accessor, Armatures.BIPED, new AttackAnimation.Phase(0.1F, 0.15F, 0.3F, 0.5F,
                AttackAnimation.JointColliderPair.of(biped.toolR, ColliderPreset.FIST), AttackAnimation.JointColliderPair.of(biped.armR, ColliderPreset.FIST)));
    }

    private static BasicAttackAnimation sword(float antic, float preDelay, float contact, float recovery, AnimationManager.AnimationAccessor<BasicAttackAnimation> accessor) {
        return new BasicAttackAnimation(0.08F, antic, preDelay, contact, recovery, ColliderPreset.SWORD, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
                .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.6F);
    }
}
