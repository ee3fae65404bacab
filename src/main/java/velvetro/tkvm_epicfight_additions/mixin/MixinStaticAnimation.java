/*
 * Adds vertical aiming to attack animations. After StaticAnimation.modifyPose has built a pose,
 * the hook rotates the Chest joint by the entity's pitch, limited by two config angles. If that
 * limited pitch falls outside ±70 degrees, it also turns the Head back by the excess. Nothing
 * changes when the config switch is off, when the animation is not an AttackAnimation, or when the
 * animation sets IGNORE_VERTICAL_AIM.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.animation.ModAnimationProperties;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.QuaternionUtils;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = StaticAnimation.class, remap = false)
public abstract class MixinStaticAnimation {

    /**
     * Runs at TAIL so the rotations are applied on top of the pose the original method already
     * finished.
     */
    @Inject(method = "modifyPose",
            at = @At("TAIL"))
    private void tkvm$applyVerticalAim(DynamicAnimation animation, Pose pose,
                                       LivingEntityPatch<?> entitypatch,
                                       float time, float partialTicks,
                                       CallbackInfo ci) {
        if (!Config.ENABLE_VERTICAL_AIM.get()) return;

        StaticAnimation self = (StaticAnimation) (Object) this;
        // Only attack animations are tilted; all other static animations keep their pose.
        if (!(self instanceof AttackAnimation)) return;

        // Если в самом анимоне стоит флаг — пропускаем
        if (self.getProperty(ModAnimationProperties.IGNORE_VERTICAL_AIM).orElse(false)) return;
        float rawPitch = entitypatch.getOriginal().m_146909_();

        // The upward limit is stored as a positive angle and negated here, so config 45 up and 60
        // down gives bounds -45 and 60.
        float maxUp = -Config.MAX_UP_ATTACK_ANGLE.get().floatValue();
        float maxDown = Config.MAX_DOWN_ATTACK_ANGLE.get().floatValue();

        float aimedPitch = Mth.m_14036_(rawPitch, maxUp, maxDown);

        // Poses without a Chest joint are not aimed.
        if (pose.hasTransform("Chest")) {
            JointTransform chest = pose.get("Chest");
            chest.frontResult(
                    JointTransform.rotation(QuaternionUtils.XP.rotationDegrees(aimedPitch)),
                    OpenMatrix4f::mulAsOriginInverse
            );
        }

        if (pose.hasTransform("Head")) {
            // The head gets its own ±70 bound. For aimedPitch 80, safeHeadPitch is 70 and
            // headCorrection is -10.
            float safeHeadPitch = Mth.m_14036_(aimedPitch, -70.0f, 70.0f);
            float headCorrection = safeHeadPitch - aimedPitch;

            // Inside ±70 the correction is zero, so the head is left to follow the chest.
            if (headCorrection != 0.0f) {
                JointTransform head = pose.get("Head");
                head.frontResult(
                        JointTransform.rotation(QuaternionUtils.XP.rotationDegrees(headCorrection)),
                        OpenMatrix4f::mulAsOriginInverse
                );
            }
        }
    }
}
