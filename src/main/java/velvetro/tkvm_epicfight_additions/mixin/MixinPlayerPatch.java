/*
 * This makes two config-gated changes to PlayerPatch. With custom disarm on, stamina charged by
 * guard skills is deducted directly, floored at 0, and always reported as paid, so a guard never
 * fails for lack of stamina. With the attack turn cap on, at the end of each tick while the player
 * is in an action, the model's yaw change from the previous tick is clamped to a configured number
 * of degrees.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import net.minecraft.util.Mth;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.Config;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(value = PlayerPatch.class, remap = false)
public class MixinPlayerPatch {

    /**
     * These are the patch's current and previous model yaw; only modelYRot is rewritten by the
     * turn cap.
     */
    @Shadow protected float modelYRot;

    @Shadow protected float modelYRotO;

    @Inject(method = "consumeForSkill(Lyesman/epicfight/skill/Skill;Lyesman/epicfight/skill/Skill$Resource;F)Z", at = @At("HEAD"), cancellable = true)
    private void tkvm$forceGuardSuccessAndDrain(Skill skill, Skill.Resource resource, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!Config.ENABLE_CUSTOM_DISARM.get()) return;
        PlayerPatch<?> patch = (PlayerPatch<?>) (Object) this;

        // Only stamina costs of guard-category skills are taken over; other resources and
        // categories run the original method. Example: with stamina 3 and a cost of 5, stamina
        // becomes 0 and the call still returns true.
        if (resource == Skill.Resource.STAMINA && skill.getCategory() == SkillCategories.GUARD) {
            float currentStamina = patch.getStamina();
            float newStamina = Math.max(0, currentStamina - amount);
            patch.setStamina(newStamina);

            // Setting the result cancels the original, so its own check and deduction do not also
            // run.
            cir.setReturnValue(true);
        }
    }

    /**
     * Intercepts the player's tick to cap how fast the model turns
     * while the player is in action.
     */
    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void tkvm$capAttackTurn(LivingEvent.LivingTickEvent event, CallbackInfo ci) {
        if (!Config.ENABLE_ATTACK_TURN_CAP.get()) return;
        PlayerPatch<?> patch = (PlayerPatch<?>) (Object) this;

        // Outside an action the model turns freely; the cap applies only while the entity state
        // reports inaction.
        if (!patch.getEntityState().inaction()) return;

        float cap = Config.ATTACK_TURN_CAP_DEGREES.get().floatValue();

        // Wrap existing delta into -180 to 180 degree range
        float delta = Mth.m_14177_(this.modelYRot - this.modelYRotO);
        // Example with a cap of 30: previous yaw 170 and current 250 give a delta of 80, so the
        // yaw becomes 170 + 30 = 200. With current -170, the raw -340 wraps to 20, which is within
        // the cap and left alone.
        if (Math.abs(delta) > cap) {
            // Enforce the cap
            this.modelYRot = this.modelYRotO + (Math.signum(delta) * cap);
        }
    }
}
