/*
 * Checks each way a server player's stamina may rise. Hits and parries pay out on the next tick; a
 * kill pays the killer at once; smooth regeneration runs in phases after a delay, scaled by the
 * regen attribute. A direct setStamina rise is refused while smooth regen is on. A parry is also
 * checked not to cost stamina and to start a twenty-tick window in which nothing drains. tickGain
 * measures the change across one tick, and config is reset after each test.
 */
package velvetro.tkvm_epicfight_additions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** J6: stamina comes back from hits, parries and the smooth regen, and from nothing else. */
class StaminaRegainTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    private float tickGain(ServerPlayerPatch patch) {
        float before = patch.getStamina();
        game.tick();
        return patch.getStamina() - before;
    }

    @Test
    void hitsAndParriesPayOnTheNextTickAKillPaysTheKillerRegenFollowsTheDelayAndOtherRisesAreRefused() {
        ServerPlayer foe = game.join("regain_foe");
        ServerPlayer player = TestGame.fighter("regain_fighter", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        patch.setStamina(5.0F);
        game.tick();
        game.hit(player, foe, 1.0F);
        // The hit's reward is not applied at once.
        assertEquals(5.0F, patch.getStamina());
        // The next tick adds 1.0, expected as two 0.5 parts: 5 becomes 6.
        assertEquals(0.5F + 0.5F, tickGain(patch), 1.0E-4);
        game.blockedHit(foe, player, 5.0F, true);
        // Parrying 5 damage pays 3.0 * 1.1 = 3.3 on the next tick, so stamina goes from 6 to 9.3.
        assertEquals(3.0F * 1.1F, tickGain(patch), 1.0E-4);
        // With smooth regen on, setting 15 directly is refused and stamina stays at 9.3.
        patch.setStamina(15.0F);
        assertEquals(9.3F, patch.getStamina(), 1.0E-4);
        // Seven more ticks give nothing, then the next tick starts regen at 0.05.
        game.tick(7);
        assertEquals(9.3F, patch.getStamina(), 1.0E-4);
        assertEquals(0.05F, tickGain(patch), 1.0E-4);

        // With smooth regen off, the same direct set to 15 goes through.
        game.setConfig(MOD, "Stamina.enableSmoothStaminaRegen", false);
        patch.setStamina(15.0F);
        assertEquals(15.0F, patch.getStamina());

        patch.setStamina(5.0F);
        Game.patch(foe).setStamina(5.0F);
        game.hit(player, foe, 100.0F);
        // Killing the foe pays the killer 5 + 0.5 + 1.5 = 7 without a tick, and the victim's
        // stamina stays 5.
        assertEquals(5.0F + 0.5F + 1.5F, patch.getStamina(), 1.0E-4);
        assertEquals(5.0F, Game.patch(foe).getStamina());
        game.leave(foe);
        game.leave(player);
    }

    @Test
    void smoothRegenRunsItsInitialBaseAndFinalPhasesScaledByTheAttribute() {
        ServerPlayer player = TestGame.fighter("regen_phases", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        // Dropping stamina starts the delay that the tick counts in the comments below are
        // measured from.
        patch.setStamina(2.0F);
        game.tick(10);
        assertEquals(2.0F, patch.getStamina());
        assertEquals(0.05F, tickGain(patch), 1.0E-4); // 10 ticks since the drop: initial x1
        game.tick(58);
        assertEquals(0.05F, tickGain(patch), 1.0E-4); // 69
        assertEquals(0.1F, tickGain(patch), 1.0E-4); // 70: base x2
        game.tick(28);
        assertEquals(0.1F, tickGain(patch), 1.0E-4); // 99
        assertEquals(0.15F, tickGain(patch), 1.0E-4); // 100: final x3
        // Doubling the regen attribute doubles the final-phase rate: 0.15 * 2 = 0.3.
        player.m_21051_(EpicFightAttributes.STAMINA_REGEN.get()).setBaseValue(2.0);
        assertEquals(0.3F, tickGain(patch), 1.0E-4);
        game.leave(player);
    }

    @Test
    void aParryIsNotChargedAsABlockAndNothingDrainsForTwentyTicks() {
        ServerPlayer foe = game.join("grace_foe");
        ServerPlayer player = TestGame.fighter("grace_parrier", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        // A parry is not charged as a block, so stamina stays full.
        game.blockedHit(foe, player, 20.0F, true);
        assertEquals(15.0F, patch.getStamina());
        // Through tick 19 after the parry, a swing, a jump and a dodge cost nothing.
        game.tick(19);
        game.basicAttack(player);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        patch.consumeForSkill(new Skill(new ResourceLocation("epicfight", "roll"), SkillCategories.DODGE), Skill.Resource.STAMINA, 3.0F);
        assertEquals(15.0F, patch.getStamina());
        // Tick 20 ends the window, and a jump costs 0.25 again: 15 becomes 14.75.
        game.tick();
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        assertEquals(14.75F, patch.getStamina(), 1.0E-4);
        game.leave(foe);
        game.leave(player);
    }
}
