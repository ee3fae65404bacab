/*
 * These are two combat hooks, each gated by its own config flag and both running at LOWEST
 * priority. The first vetoes vanilla critical hits. The second raises damage and plays crit
 * feedback when the attacker's current Epic Fight animation is a dash or air attack. The hurt
 * handler walks from the damage source to the attacker's entity patch, then its animator, its
 * animation player, and finally the static animation, and it leaves the damage unchanged at any
 * missing link.
 */
package velvetro.tkvm_epicfight_additions.event;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AirSlashAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public class EpicFightCritHandler {

    /**
     * Block Vanilla Minecraft crits from triggering if toggled.
     * Runs at LOWEST priority to ensure we have the final veto power on the crit event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVanillaCrit(CriticalHitEvent event) {
        if (!Config.DISABLE_VANILLA_CRITS.get()) return;

        // Both a natural vanilla crit and one forced by an earlier listener through ALLOW are
        // denied. The modifier is reset to 1.0 so no crit bonus damage remains.
        if (event.isVanillaCritical() || event.getResult() == Event.Result.ALLOW) {
            event.setResult(Event.Result.DENY);
            event.setDamageModifier(1.0f);
        }
    }

    /**
     * Apply crit multipliers if the attacker is playing a dash or air attack animation.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEpicFightHurt(LivingHurtEvent event) {
        if (!Config.ENABLE_CUSTOM_CRITS.get()) return;

        if (!(event.getSource().m_7640_() instanceof LivingEntity attacker)) return;
        // The two entities on the damage source must be the same living entity; any hit where they
        // differ is skipped.
        if (event.getSource().m_7639_() != attacker) return;

        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        if (patch == null || patch.getAnimator() == null) return;

        AnimationPlayer animationPlayer = patch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null) return;

        AssetAccessor<? extends DynamicAnimation> accessor = animationPlayer.getAnimation();

        if (accessor == null) return;

        // Only static animations are checked; any other animation type leaves the damage as it
        // was.
        if (!(accessor.get() instanceof StaticAnimation anim)) return;

        // Check against native EpicFight classes first
        boolean isNativeDash = anim instanceof DashAttackAnimation;
        boolean isNativeAir = anim instanceof AirSlashAnimation;

        // For custom animations
        String animName = anim.toString().toLowerCase();
        // Name matching covers animations outside the native classes by searching the lowercase
        // toString for "dash" / "sprint" or "air" / "jump". Each custom flag is set only when the
        // native flag of the same kind is false.
        boolean isCustomDash = !isNativeDash && (animName.contains("dash") || animName.contains("sprint"));
        boolean isCustomAir = !isNativeAir && (animName.contains("air") || animName.contains("jump"));

        if (isNativeDash || isNativeAir || isCustomDash || isCustomAir) {
            // Damage multipliers
            if (isNativeDash) {
                // A native dash multiplies damage by 1.3636364, so 11 becomes about 15. A custom
                // dash or air attack multiplies by 1.5, so 10 becomes 15. A native air slash gets
                // no change here unless its name also matches the dash words.
                event.setAmount(event.getAmount() * 1.3636364f);
            } else if (isCustomDash || isCustomAir) {
                event.setAmount(event.getAmount() * 1.5f);
            }

            // Crit particles and sound on the server
            if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
                LivingEntity target = event.getEntity();

                // Native air slashes skip the particles but still play the sound below.
                if (!isNativeAir) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_123797_,
                            target.m_20185_(),
                            target.m_20186_() + target.m_20206_() / 2.0,
                            target.m_20189_(),
                            15, 0.2, 0.2, 0.2, 0.1
                    );
                }

                serverLevel.m_5594_(null, target.m_20183_(),
                        SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        }
    }
}
