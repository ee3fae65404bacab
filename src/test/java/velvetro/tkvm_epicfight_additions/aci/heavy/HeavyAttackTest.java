package velvetro.tkvm_epicfight_additions.aci.heavy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import velvetro.tkvm_epicfight_additions.aci.client.ClientKeyMappings;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/** J13: heavy attacks from the held keys to the scaled hit, and the rules they rest on. */
class HeavyAttackTest {
    static final String MOD = "tkvm_epicfight_additions";
    static final String ITEM = "tkvm_test:heavy_blade";
    static final int HEAVY_KEY = 82; // R
    static final int LMB = GLFW.GLFW_MOUSE_BUTTON_LEFT;
    /** A swing here moves at least 0.05 s a tick; a heavy's draw at most 0.011 and its hold next to nothing. */
    static final float SLOW = 0.02F;
    static final float STILL = 0.001F;
    final Game game = TestGame.get();
    ServerPlayer player;
    ServerPlayer target;

    @BeforeAll
    static void moveset() {
        Game game = TestGame.get();
        game.datapacks.write("heavy", "data/tkvm_test/input_movesets/heavy_blade.json", """
                {"target": {"item": "%s"}, "inputs": {
                  "scroll_up": {"animations": ["epicfight:biped/combat/sword_auto2"]},
                  "scroll_down": {"animations": ["epicfight:biped/combat/sword_dash", "epicfight:biped/combat/sword_airslash"]}}}
                """.formatted(ITEM));
        game.reloadDatapacks();
    }

    @BeforeEach
    void join(TestInfo info) {
        String name = info.getTestMethod().orElseThrow().getName();
        player = game.join(name);
        target = game.join(name + "_target");
        game.hold(player, ITEM);
        game.setBattleMode(player, true);
        game.bindKey(ClientKeyMappings.HEAVY, InputConstants.Type.KEYSYM.m_84895_(HEAVY_KEY));
        game.pressKey(HEAVY_KEY);
        game.tick();
    }

    @AfterEach
    void leave() {
        game.releaseButton(LMB);
        game.releaseKey(HEAVY_KEY);
        game.bindKey(ClientKeyMappings.HEAVY, InputConstants.f_84822_);
        game.leave(target);
        game.leave(player);
        game.resetConfig(MOD);
    }

    AnimationPlayer swing() {
        return Game.patch(player).getAnimator().getPlayerFor(null);
    }

    /** One game tick; how far the swing's time moved in it. */
    float step() {
        float before = swing().getElapsedTime();
        game.tick();
        return swing().getElapsedTime() - before;
    }

    /** Ticks while the swing is slowed (at most max); returns how many ticks it stayed slowed. */
    int slowedTicks(int max) {
        int ticks = 0;
        while (ticks < max && step() < SLOW) ticks++;
        return ticks;
    }

    void waitForSwingEnd() {
        while (!swing().isEmpty()) game.tick();
    }

    float stamina() {
        return Game.patch(player).getStamina();
    }

    EpicFightDamageSource hit() {
        target.setHealth(20.0F);
        return game.hit(player, target, 5.0F);
    }

    float damage() {
        return Game.patch(player).getLastAttackResult().damage;
    }

    @Test
    void heavyKeyAndAttackPressDrawHoldAndReleaseAScaledSwing() {
        // A short hold: let go during the draw, press again (swallowed), let go a few ticks into the hold.
        assertTrue(game.pressButton(LMB));
        float start = stamina();
        for (int i = 0; i < 10; i++) {
            float step = step();
            assertTrue(step > 0.0F && step < SLOW, "draw tick " + i);
            if (i == 2) game.releaseButton(LMB);
            if (i == 4) assertFalse(game.pressButton(LMB), "a press during the windup is swallowed");
        }
        for (int i = 0; i < 4; i++) assertTrue(step() < STILL, "hold tick " + i);
        // The client's copy holds the pose too (ComboSpeedPacket), within a tick of draw.
        assertEquals(swing().getElapsedTime(), Game.patch(game.clientCopy(player)).getAnimator().getPlayerFor(null).getElapsedTime(), SLOW);
        game.releaseButton(LMB);
        assertEquals(2, slowedTicks(5)); // the release reaches the server with the next tick
        float shortPaid = start - stamina();
        float shortImpact = hit().getImpact();
        float shortDamage = damage();
        waitForSwingEnd();

        // A full hold: the attack button stays down until the hold limit (12 ticks after the 10-tick draw).
        assertTrue(game.pressButton(LMB));
        start = stamina();
        assertEquals(22, slowedTicks(30));
        float fullPaid = start - stamina();
        float fullImpact = hit().getImpact();
        float fullDamage = damage();

        assertTrue(5.0F * 1.15F < shortDamage && shortDamage < fullDamage, shortDamage + " < " + fullDamage);
        assertEquals(5.0F * 1.3F, fullDamage, 1e-4);
        assertTrue(1.5F < shortImpact && shortImpact < fullImpact, shortImpact + " < " + fullImpact);
        assertEquals(2.5F, fullImpact, 1e-4);
        // The extra cost at full hold is the weapon's weight (1.0, unmapped) times heavyMaxStaminaMultiplier - 1.
        assertTrue(0.0F < shortPaid && shortPaid < fullPaid, shortPaid + " < " + fullPaid);
        assertEquals(1.0F, fullPaid, 1e-3);
    }

    @Test
    void heavyScrollDrawsHoldsAndReleasesTheSameWay() {
        game.scroll(1.0);
        assertEquals("epicfight:biped/combat/sword_auto2", swing().getRealAnimation().registryName().toString());
        for (int i = 0; i < 3; i++) assertTrue(step() < SLOW);
        assertFalse(game.pressButton(LMB), "a press during the windup is swallowed");
        assertEquals(12, slowedTicks(12));
        assertTrue(step() < STILL);
        game.releaseButton(LMB);
        assertEquals(2, slowedTicks(5));
        assertTrue(hit().getImpact() > 1.5F);
        assertTrue(damage() > 5.0F * 1.15F);
    }

    @Test
    void onlyAllowedNonDashNonAirSwingsArePromoted() {
        game.setConfig(MOD, "Heavy Attacks.heavyAnimationMode", "ALLOWLIST");
        game.setConfig(MOD, "Heavy Attacks.heavyAllowedAnimations", List.of("epicfight:biped/combat/sword_auto2"));
        game.pressButton(LMB); // sword_auto1, not listed
        game.releaseButton(LMB);
        assertEquals(0, slowedTicks(1));
        waitForSwingEnd();
        game.pressButton(LMB); // sword_auto2
        game.releaseButton(LMB);
        assertEquals(10, slowedTicks(20));
        waitForSwingEnd();

        game.resetConfig(MOD); // ALL
        game.scroll(-1.0); // sword_dash
        assertEquals(0, slowedTicks(1));
        waitForSwingEnd();
        game.scroll(-1.0); // sword_airslash
        assertEquals("epicfight:biped/combat/sword_airslash", swing().getRealAnimation().registryName().toString());
        assertEquals(0, slowedTicks(1));
    }

    @Test
    void holdPointComesFromTheConfigOrTheWindup() {
        game.setConfig(MOD, "Heavy Attacks.heavyHoldPoints", List.of("epicfight:biped/combat/sword_auto1=0.12"));
        game.pressButton(LMB); // sword_auto1, antic 0.15
        game.tick(11);
        assertEquals(0.12F - 0.04F, swing().getElapsedTime(), 1e-3);
        game.releaseButton(LMB);
        waitForSwingEnd();

        // A bad number ends the search: sword_auto2 holds at its own antic (0.1), not at 0.18.
        game.setConfig(MOD, "Heavy Attacks.heavyHoldPoints", List.of("epicfight:biped/combat/sword_auto2=x",
                "epicfight:biped/combat/sword_auto2=0.18"));
        game.pressButton(LMB);
        game.tick(11);
        assertEquals(0.1F - 0.04F, swing().getElapsedTime(), 1e-3);
    }

    @Test
    void flatBonusIgnoresTheHoldAndExhaustionEndsIt() {
        game.setConfig(MOD, "Heavy Attacks.heavyFlatBonus", true);
        game.pressButton(LMB);
        assertEquals(22, slowedTicks(30));
        assertEquals(1.5F, hit().getImpact(), 1e-4);
        assertEquals(5.0F * 1.15F, damage(), 1e-4);
        game.releaseButton(LMB);
        waitForSwingEnd();

        // 1.7 stamina, less 1.0 for the swing, lasts about 15 ticks of the 22-tick draw and hold.
        Game.patch(player).setStamina(1.7F);
        game.pressButton(LMB);
        int slowed = slowedTicks(30);
        assertTrue(slowed > 10 && slowed < 22, "released after " + slowed + " ticks");
        assertTrue(stamina() <= 0.01F);
    }
}
