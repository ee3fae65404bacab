/*
 * Checks how the mod handles critical hits. crit posts a Forge CriticalHitEvent and returns it, so
 * the result and damage modifier the handlers leave can be read. hit plays an animation on the
 * attacker, lands a 2.0 hit and measures the damage, crit particle count and crit sound count. A
 * dash attack gets extra damage, particles and a sound; an air slash gets only the sound; a plain
 * combo gets nothing. airKick builds an air-attack animation once, and config flags that turn the
 * denial and custom crits off are reset after every test.
 */
package velvetro.tkvm_epicfight_additions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

/** J9: vanilla crits are denied; dash and air attacks crit with particles and sound. */
class CritTest {
    private static final String MOD = "tkvm_epicfight_additions";
    /**
     * Filled lazily by airKick() and kept for the rest of the run.
     */
    private static AssetAccessor<? extends StaticAnimation> airKick;
    private final Game game = TestGame.get();
    private final ServerLevel level = game.server.level;

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    /** Damage dealt, crit particles sent and crit sounds played by a hit of 2.0 from this animation. */
    private float[] hit(ServerPlayer attacker, ServerPlayer target, AssetAccessor<? extends StaticAnimation> animation) {
        // Sizes taken before the hit, so only entries this hit adds are examined.
        int particles = level.particles.size();
        int sounds = level.sounds.size();
        Game.patch(attacker).getAnimator().playAnimation(animation, 0.0F);
        float health = target.getHealth();
        game.hit(attacker, target, 2.0F);
        var sent = level.particles.subList(particles, level.particles.size());
        // Every new particle must be the crit type and every new sound the crit sound, or the
        // helper fails.
        sent.forEach(p -> assertEquals(ParticleTypes.f_123797_, p.options()));
        level.sounds.subList(sounds, level.sounds.size()).forEach(s -> assertEquals(SoundEvents.f_12313_, s.sound()));
        // Returns {damage taken, summed particle counts, number of new sounds}, all as floats.
        return new float[] {health - target.getHealth(), sent.stream().mapToInt(ServerLevel.SentParticles::count).sum(), level.sounds.size() - sounds};
    }

    private static CriticalHitEvent crit(ServerPlayer attacker, ServerPlayer target, boolean vanilla, Event.Result result) {
        // 1.5 is the event's starting damage modifier; vanilla is the flag saying whether vanilla
        // treats the hit as a crit.
        CriticalHitEvent event = new CriticalHitEvent(attacker, target, 1.5F, vanilla);
        event.setResult(result);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * synchronized so the registry event is built only once even if tests call this concurrently.
     */
    private static synchronized AssetAccessor<? extends StaticAnimation> airKick() {
        if (airKick == null) {
            AnimationManager.AnimationRegistryEvent event = new AnimationManager.AnimationRegistryEvent();
            // The builder callback assigns the accessor to the static field, which the return
            // below relies on.
            event.newBuilder("crit_addon", b -> airKick = b.nextAccessor("biped/air_kick", a -> new StaticAnimation(1.0F, a, Armatures.BIPED)));
            AnimationManager.build(event);
        }
        return airKick;
    }

    @Test
    void vanillaCritsAreDeniedAndDashAndAirAttacksCrit() {
        ServerPlayer attacker = game.join("crit_attacker");
        ServerPlayer target = game.join("crit_target");
        CriticalHitEvent vanilla = crit(attacker, target, true, Event.Result.DEFAULT);
        // A vanilla crit with the default result is denied, and its damage modifier is set back to
        // 1.0.
        assertEquals(Event.Result.DENY, vanilla.getResult());
        assertEquals(1.0F, vanilla.getDamageModifier());

        float[] dash = hit(attacker, target, Animations.SWORD_DASH);
        // Dash crit: 2.0 * 1.3636364 ≈ 2.727 damage, 15 particles and one sound.
        assertEquals(2.0F * 1.3636364F, dash[0], 1.0E-4);
        assertEquals(15.0F, dash[1]);
        assertEquals(1.0F, dash[2]);
        // The air kick turns 2.0 into 3.0, a 1.5 multiplier.
        assertEquals(3.0F, hit(attacker, target, airKick())[0], 1.0E-4);

        // With both flags off, vanilla crits keep their 1.5 modifier and the dash deals plain
        // damage with no particles or sound.
        game.setConfig(MOD, "Combat.disableVanillaCrits", false);
        game.setConfig(MOD, "Combat.enableCustomCrits", false);
        vanilla = crit(attacker, target, true, Event.Result.DEFAULT);
        assertEquals(Event.Result.DEFAULT, vanilla.getResult());
        assertEquals(1.5F, vanilla.getDamageModifier());
        dash = hit(attacker, target, Animations.SWORD_DASH);
        assertEquals(2.0F, dash[0], 1.0E-4);
        assertEquals(0.0F, dash[1] + dash[2]);
        game.leave(attacker);
        game.leave(target);
    }

    @Test
    void forcedCritsAreDeniedAndOnlyNamedOrDashAttacksScale() {
        ServerPlayer attacker = game.join("crit_rules_attacker");
        ServerPlayer target = game.join("crit_rules_target");
        // A non-vanilla crit forced with ALLOW is denied; one left at DEFAULT keeps its result.
        assertEquals(Event.Result.DENY, crit(attacker, target, false, Event.Result.ALLOW).getResult());
        assertEquals(Event.Result.DEFAULT, crit(attacker, target, false, Event.Result.DEFAULT).getResult());

        // The air slash plays one crit sound but sends no particles and adds no damage.
        float[] airSlash = hit(attacker, target, Animations.SWORD_AIR_SLASH);
        assertEquals(2.0F, airSlash[0], 1.0E-4);
        assertEquals(0.0F, airSlash[1]);
        assertEquals(1.0F, airSlash[2]);
        float[] plain = hit(attacker, target, Animations.SWORD_AUTO1);
        assertEquals(2.0F, plain[0], 1.0E-4);
        assertEquals(0.0F, plain[1] + plain[2]);
        game.leave(attacker);
        game.leave(target);
    }
}
