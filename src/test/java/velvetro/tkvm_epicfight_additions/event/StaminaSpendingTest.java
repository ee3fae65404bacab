/*
 * Checks what stamina is spent on by a fighter in battle mode: swings, jumps, held items,
 * sprinting, guards and Epic Fight skill costs, and whether damage restarts the regen delay.
 * tickDrain measures the stamina lost across one tick. resetConfig after every test undoes the
 * flags some tests turn on. Steps within a test depend on their order, since each starts from the
 * stamina the step before left.
 */
package velvetro.tkvm_epicfight_additions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CrossbowItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;

/** J5: what stamina is spent on, on a server player in battle mode. */
class StaminaSpendingTest {
    private static final String MOD = "tkvm_epicfight_additions";
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    private float tickDrain(ServerPlayerPatch patch) {
        float before = patch.getStamina();
        game.tick();
        return before - patch.getStamina();
    }

    @Test
    void aSwingCostsTheWeaponWeightAndAJumpItsCostBothRestartingTheRegenDelay() {
        ServerPlayer player = TestGame.fighter("spend_swinger", "minecraft:iron_axe");
        ServerPlayerPatch patch = Game.patch(player);
        // An iron axe swing costs 1.0, taking 15 to 14.
        game.basicAttack(player);
        assertEquals(14.0F, patch.getStamina(), 1.0E-4);
        // A jump costs 0.25.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        assertEquals(13.75F, patch.getStamina(), 1.0E-4);
        // Ten ticks after the jump there is still no regen; the eleventh tick gains, so both costs
        // restarted the delay.
        game.tick(10);
        assertEquals(13.75F, patch.getStamina(), 1.0E-4);
        game.tick();
        assertTrue(patch.getStamina() > 13.75F);
        game.leave(player);
    }

    @Test
    void itemUseAndSprintDrainPerTickAndExhaustionCancelsTheDraw() {
        ServerPlayer player = TestGame.fighter("spend_user", "minecraft:shield");
        ServerPlayerPatch patch = Game.patch(player);
        player.startUsingItem();
        // A raised shield drains 0.1 per tick, a drawn bow 0.05, and a crossbow being loaded 0.04.
        assertEquals(0.1F, tickDrain(patch), 1.0E-4);
        game.hold(player, "minecraft:bow");
        player.startUsingItem();
        assertEquals(0.05F, tickDrain(patch), 1.0E-4);
        game.hold(player, "minecraft:crossbow");
        player.startUsingItem();
        assertEquals(0.04F, tickDrain(patch), 1.0E-4);
        CrossbowItem.setCharged(player.m_21205_(), true);
        // Once the crossbow is charged, keeping it raised costs nothing.
        assertEquals(0.0F, tickDrain(patch), 1.0E-4);

        game.hold(player, "minecraft:bow");
        player.startUsingItem();
        // 0.03 is less than the bow's 0.05 per tick, so the tick clamps stamina at 0 and stops the
        // draw.
        patch.setStamina(0.03F);
        game.tick();
        assertEquals(0.0F, patch.getStamina());
        assertFalse(player.m_6117_());

        ServerPlayer runner = TestGame.fighter("spend_runner", "minecraft:iron_axe");
        runner.setSprinting(true);
        // Sprint drain is off by default; turned on it costs 0.05 * 1.1 = 0.055 per tick for this
        // fighter.
        assertEquals(0.0F, tickDrain(Game.patch(runner)), 1.0E-4);
        game.setConfig(MOD, "Stamina.enableSprintDrain", true);
        assertEquals(0.05F * 1.1F, tickDrain(Game.patch(runner)), 1.0E-4);
        game.leave(player);
        game.leave(runner);
    }

    @Test
    void aGuardCostsItsRaiseOncePerRaiseAndEveryHoldTick() {
        ServerPlayer player = TestGame.fighter("spend_guard", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        GuardSkill guard = new GuardSkill(new ResourceLocation("epicfight", "guard"));
        patch.startHolding(guard);
        // The first guard tick costs the 1.25 raise plus 0.1 to hold; later ticks cost only the
        // 0.1.
        assertEquals(1.25F + 0.1F, tickDrain(patch), 1.0E-4);
        assertEquals(0.1F, tickDrain(patch), 1.0E-4);
        // Lowering the guard stops the drain, and raising it again charges the raise again: 1.25 +
        // 0.1 = 1.35.
        patch.resetHolding();
        assertEquals(0.0F, tickDrain(patch), 1.0E-4);
        patch.startHolding(guard);
        assertEquals(1.35F, tickDrain(patch), 1.0E-4);
        // Holding a skill other than a guard costs only the 0.1 per tick, with no raise charge.
        patch.startHolding(() -> new Skill(new ResourceLocation("epicfight", "innate"), SkillCategories.WEAPON_INNATE));
        assertEquals(0.1F, tickDrain(patch), 1.0E-4);
        game.leave(player);
    }

    @Test
    void epicFightSkillCostsAreZeroedAndRechargedByTheModAndGuardCostsAlwaysSucceed() {
        ServerPlayer player = TestGame.fighter("spend_skills", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        GuardSkill guard = new GuardSkill(new ResourceLocation("epicfight", "guard"));
        // With custom disarm off, guard and basic-attack costs of 5 succeed without touching
        // stamina.
        game.setConfig(MOD, "Block Mechanics.enableCustomDisarm", false);
        assertTrue(patch.consumeForSkill(guard, Skill.Resource.STAMINA, 5.0F));
        assertTrue(patch.consumeForSkill(new Skill(new ResourceLocation("epicfight", "combo"), SkillCategories.BASIC_ATTACK), Skill.Resource.STAMINA, 5.0F));
        assertEquals(15.0F, patch.getStamina());

        game.resetConfig(MOD);
        // After the reset a dodge is charged its cost: 15 - 3 = 12.
        assertTrue(patch.consumeForSkill(new Skill(new ResourceLocation("epicfight", "roll"), SkillCategories.DODGE), Skill.Resource.STAMINA, 3.0F));
        assertEquals(12.0F, patch.getStamina(), 1.0E-4);
        // A guard cost of 20 with 12 left still succeeds and clamps stamina to 0.
        assertTrue(patch.consumeForSkill(guard, Skill.Resource.STAMINA, 20.0F));
        assertEquals(0.0F, patch.getStamina());

        // A stamina-consume event sent through the player's listener has its amount set to 0.
        StaminaConsumeEvent drain = new StaminaConsumeEvent(patch, 2.0F);
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.STAMINA_CONSUME_EVENT, drain);
        assertEquals(0.0F, drain.getAmount());
        game.leave(player);
    }

    @Test
    void takingDamageRestartsTheRegenDelayOnlyWhenConfigured() {
        ServerPlayer attacker = game.join("interrupt_attacker");
        ServerPlayer player = TestGame.fighter("interrupt_target", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        patch.setStamina(5.0F);
        // Twelve ticks after dropping to 5, regen is already running.
        game.tick(12);
        float stamina = patch.getStamina();
        // By default a hit does not stop regen; the next tick still gains.
        game.hit(attacker, player, 1.0F);
        game.tick();
        assertTrue(patch.getStamina() > stamina);

        // With dmgCanInterruptStaminaRegen on, a hit restarts the delay: ten ticks gain nothing
        // and the eleventh gains.
        game.setConfig(MOD, "Stamina.dmgCanInterruptStaminaRegen", true);
        stamina = patch.getStamina();
        game.hit(attacker, player, 1.0F);
        game.tick(10);
        assertEquals(stamina, patch.getStamina());
        game.tick();
        assertTrue(patch.getStamina() > stamina);
        game.leave(attacker);
        game.leave(player);
    }
}
