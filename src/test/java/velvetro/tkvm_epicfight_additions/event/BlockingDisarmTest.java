/*
 * Drives blocked hits and Forge shield-block events against server players. It checks the stamina
 * each block costs, the disarm when a block would empty stamina, and the knock-down of a raised
 * shield. blockCost joins a fresh foe and fighter, blocks one hit and returns the stamina lost
 * from the 15 the fighter starts with. disarm drops stamina to 1 so a 20-damage block empties it,
 * then returns the newest item entity. Configuration changed by a test is restored by resetConfig
 * after every test.
 */
package velvetro.tkvm_epicfight_additions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import velvetro.tkvm_epicfight_additions.init.ModSounds;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** J7: blocked hits cost stamina, a block that would empty it disarms, shield blocks can knock the shield down. */
class BlockingDisarmTest {
    private static final String MOD = "tkvm_epicfight_additions";
    /**
     * Expected cost of an iron sword blocking 20 damage: (20 / 40) * 15 * (1 - 0.5 * 0.05) = 0.5 *
     * 15 * 0.975 = 7.3125.
     */
    private static final float SWORD_BLOCK_20 = 20.0F / 40.0F * 15.0F * (1.0F - 0.5F * 0.05F);
    private final Game game = TestGame.get();

    @AfterEach
    void restoreDefaults() {
        game.resetConfig(MOD);
    }

    private static Object playing(ServerPlayer player) {
        // Reads the animation the animator is really running, so the tests can tell a stun from
        // nothing playing.
        return Game.patch(player).getAnimator().getPlayerFor(null).getRealAnimation();
    }

    private ItemEntity disarm(ServerPlayer foe, ServerPlayer player) {
        Game.patch(player).setStamina(1.0F);
        game.blockedHit(foe, player, 20.0F, false);
        // reduce keeps the last matching entity, the most recently added item; orElseThrow fails
        // the test if nothing dropped.
        return (ItemEntity) player.m_9236_().getEntities().stream().filter(ItemEntity.class::isInstance).reduce((a, b) -> b).orElseThrow();
    }

    private float blockCost(String name, String item, float damage) {
        ServerPlayer foe = game.join(name + "_foe");
        ServerPlayer player = TestGame.fighter(name, item);
        game.blockedHit(foe, player, damage, false);
        // The fighter starts at the 15 maximum, so the cost is 15 minus what remains.
        float cost = 15.0F - Game.patch(player).getStamina();
        game.leave(foe);
        game.leave(player);
        return cost;
    }

    private void shieldBlock(ServerPlayer player, float damage) {
        MinecraftForge.EVENT_BUS.post(new ShieldBlockEvent(player, new DamageSource("mob", null, null), damage));
    }

    @Test
    void aBlockedHitCostsThePenaltyAndOneThatWouldEmptyStaminaDisarms() {
        ServerPlayer foe = game.join("disarm_foe");
        ServerPlayer player = TestGame.fighter("disarm_guard", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        Item sword = player.m_21205_().m_41720_();
        patch.startHolding(new GuardSkill(new ResourceLocation("epicfight", "guard")));
        // While a guard skill is held, the blocked hit's impact comes back as 0.01 and the normal
        // block cost is still charged.
        assertEquals(0.01F, game.blockedHit(foe, player, 20.0F, false).getBaseImpact());
        assertEquals(15.0F - SWORD_BLOCK_20, patch.getStamina(), 1.0E-4);
        // Ten ticks pass so the next block falls outside the ten-tick window in which blocks are
        // free.
        game.tick(10);
        Level level = player.m_9236_();
        // Remembers where new sounds start, so the disarm sound is read at exactly that index.
        int sounds = level.sounds.size();
        ItemEntity drop = disarm(foe, player);

        assertSame(sword, drop.m_32055_().m_41720_());
        assertTrue(player.m_21205_().m_41619_());
        // The dropped weapon's item is put on an 80-tick cooldown.
        assertEquals(80, player.m_36335_().remaining(sword));
        assertEquals(ModSounds.DISARM.get(), level.sounds.get(sounds).sound());
        // After a disarm the player is left with 3 stamina, not 0.
        assertEquals(3.0F, patch.getStamina(), 1.0E-4);
        // Disarming also ends the held guard and leaves no animation playing.
        assertNull(patch.getHoldingSkill());
        assertNull(playing(player));
        game.leave(foe);
        game.leave(player);
    }

    @Test
    void thePenaltyIsCappedAndCutByWeightWithinItsCap() {
        assertEquals(SWORD_BLOCK_20, blockCost("penalty_sword", "minecraft:iron_sword", 20.0F), 1.0E-4);
        // Iron axe at 20 damage: 0.5 * 15 * 0.95 = 7.125.
        assertEquals(0.5F * 15.0F * 0.95F, blockCost("penalty_axe", "minecraft:iron_axe", 20.0F), 1.0E-4);
        // 100 damage would be 2.5 of the base; the fraction is capped at 0.8, giving 0.8 * 15 *
        // 0.95 = 11.4.
        assertEquals(0.8F * 15.0F * 0.95F, blockCost("penalty_capped", "minecraft:iron_axe", 100.0F), 1.0E-4);
        game.setConfig(MOD, "Block Mechanics.blockReductionPerWeight", 1.0);
        // With a reduction of 1.0 per weight the reduction reaches its cap and the factor is 0.25;
        // 8 damage is 0.2 of 40, so 0.2 * 15 * 0.25 = 0.75.
        assertEquals(0.2F * 15.0F * 0.25F, blockCost("penalty_reduction_cap", "minecraft:iron_axe", 8.0F), 1.0E-4);
    }

    @Test
    void blocksWithinTenTicksOfACountedOneCostNothing() {
        ServerPlayer foe = game.join("debounce_foe");
        ServerPlayer player = TestGame.fighter("debounce_blocker", "minecraft:iron_sword");
        ServerPlayerPatch patch = Game.patch(player);
        // A counted block reports an impact of 1.0.
        assertEquals(1.0F, game.blockedHit(foe, player, 20.0F, false).getBaseImpact());
        // Nine ticks after the counted block, both another blocked hit and a shield block are
        // still inside the free window.
        game.tick(9);
        game.blockedHit(foe, player, 20.0F, false);
        shieldBlock(player, 20.0F);
        assertEquals(15.0F - SWORD_BLOCK_20, patch.getStamina(), 1.0E-4);
        // The tenth tick ends the window, so this block is charged a second 7.3125.
        game.tick();
        game.blockedHit(foe, player, 20.0F, false);
        assertEquals(15.0F - 2 * SWORD_BLOCK_20, patch.getStamina(), 1.0E-4);
        game.leave(foe);
        game.leave(player);
    }

    @Test
    void disarmStunsWhenConfiguredOrBarehandedAndWithoutCustomDisarmTheStunReplacesIt() {
        ServerPlayer foe = game.join("stun_foe");
        game.setConfig(MOD, "Block Mechanics.playStunOnDisarm", true);
        ServerPlayer stunned = TestGame.fighter("stun_disarmed", "minecraft:iron_sword");
        disarm(foe, stunned);
        assertTrue(stunned.m_21205_().m_41619_());
        assertSame(Animations.BIPED_COMMON_NEUTRALIZED, playing(stunned));

        game.setConfig(MOD, "Block Mechanics.playStunOnDisarm", false);
        // A null item gives a bare-handed fighter, who is stunned on disarm even with
        // playStunOnDisarm off.
        ServerPlayer barehanded = TestGame.fighter("stun_barehanded", null);
        disarm(foe, barehanded);
        assertEquals(3.0F, Game.patch(barehanded).getStamina(), 1.0E-4);
        assertSame(Animations.BIPED_COMMON_NEUTRALIZED, playing(barehanded));

        // With custom disarm off, the emptying block leaves stamina at 0, keeps the weapon in hand
        // and adds no cooldown, but the stun still plays.
        game.setConfig(MOD, "Block Mechanics.enableCustomDisarm", false);
        ServerPlayer kept = TestGame.fighter("stun_kept", "minecraft:iron_sword");
        Game.patch(kept).setStamina(1.0F);
        game.blockedHit(foe, kept, 20.0F, false);
        assertEquals(0.0F, Game.patch(kept).getStamina());
        assertFalse(kept.m_21205_().m_41619_());
        assertFalse(kept.m_36335_().isOnCooldown(kept.m_21205_().m_41720_()));
        assertSame(Animations.BIPED_COMMON_NEUTRALIZED, playing(kept));
        for (ServerPlayer player : new ServerPlayer[] {foe, stunned, barehanded, kept}) game.leave(player);
    }

    @Test
    void dyingReturnsTheDroppedWeaponUnlessItWasPickedUp() {
        ServerPlayer foe = game.join("death_foe");
        ServerPlayer player = TestGame.fighter("death_disarmed", "minecraft:iron_sword");
        ItemEntity drop = disarm(foe, player);
        // A 100-damage hit kills the disarmed player, who gets the same item back in hand.
        game.hit(foe, player, 100.0F);
        assertSame(drop.m_32055_().m_41720_(), player.m_21205_().m_41720_());
        assertFalse(drop.m_6084_());

        ServerPlayer picker = TestGame.fighter("death_picker", "minecraft:iron_sword");
        ItemEntity picked = disarm(foe, picker);
        // Posting the pickup event marks the drop as taken, so after death the hand stays empty.
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(picker, picked));
        game.hit(foe, picker, 100.0F);
        assertTrue(picker.m_21205_().m_41619_());
        assertTrue(picked.m_6084_());
        for (ServerPlayer p : new ServerPlayer[] {foe, player, picker}) game.leave(p);
    }

    @Test
    void aShieldBlockCostsTheScaledPenaltyAndOneThatEmptiesStaminaKnocksTheShieldDown() {
        ServerPlayer player = TestGame.fighter("shield_blocker", "minecraft:shield");
        ServerPlayerPatch patch = Game.patch(player);
        Item shield = player.m_21205_().m_41720_();
        player.startUsingItem();
        // Doubles what shield blocks drain.
        game.setConfig(MOD, "Shields.shieldBlockDrainMultiplier", 2.0);
        shieldBlock(player, 8.0F);
        // 8 damage is 0.2 of 40, so the cost is 0.2 * 15 * 0.95 * 2 = 5.7 and the shield stays up.
        assertEquals(15.0F - 0.2F * 15.0F * 0.95F * 2.0F, patch.getStamina(), 1.0E-4);
        assertTrue(player.m_6117_());
        // Waits out the ten-tick free window so the second block is charged.
        game.tick(10);
        shieldBlock(player, 20.0F);
        // An emptying shield block stops the shield's use, gives it a 100-tick cooldown and queues
        // entity event 30 on the level.
        assertEquals(0.0F, patch.getStamina());
        assertFalse(player.m_6117_());
        assertEquals(100, player.m_36335_().remaining(shield));
        assertTrue(player.m_9236_().entityEvents.contains(new Level.EntityEvent(player, (byte) 30)));
        game.leave(player);
    }
}
