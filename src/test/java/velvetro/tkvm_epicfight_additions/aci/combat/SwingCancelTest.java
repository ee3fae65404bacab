/*
 * Tests two swing-cancel rules against one shared game: a swing stopped after its hit is blocked,
 * and a swing stopped when the blade runs into terrain. Each test puts its player in its own x
 * column so blocks from different tests stay apart. Stone goes in through stone(), which records
 * each position so clear() can turn it back to air, and restore() does that and resets the mod
 * config after every test. swing() starts an animation and ticks until the hit window opens, so
 * each check begins from an attacking state.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/** J15 and J16: swings cut short by a block and by terrain. */
class SwingCancelTest {
    /**
     * Used both as the config namespace and as the prefix of the animation keys that mod() builds.
     */
    private static final String MOD = "tkvm_epicfight_additions";
    /**
     * Kept as one value so the block state carried by the terrain particle can be compared with
     * what was placed.
     */
    private static final BlockState STONE = new Block("minecraft:stone").defaultBlockState();
    private final Game game = TestGame.get();
    /**
     * The level's particles and sounds lists record what was sent; tests read them from a count
     * taken before the swing.
     */
    private final ServerLevel level = game.server.level;
    /**
     * Positions set to stone in the current test, emptied mid-test by clear() and again after each
     * test.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    @AfterEach
    void restore() {
        clear();
        game.resetConfig(MOD);
    }

    private void clear() {
        // Each recorded position goes back to air, and the list is then emptied, so a second
        // clear() does nothing.
        placed.forEach(pos -> level.setBlock(pos, Block.AIR.defaultBlockState()));
        placed.clear();
    }

    private static AssetAccessor<? extends StaticAnimation> mod(String name) {
        // For example, "longsword_slash_right" gives
        // "tkvm_epicfight_additions:biped/combat/longsword_slash_right". These mod swings fall
        // within the cancel namespaces by default, while Epic Fight's SWORD_AUTO1 does not.
        return AnimationManager.byKey(MOD + ":biped/combat/" + name);
    }

    /** A player on a spot of its own, facing +z, with a sword's attack speed so swings play at their own pace. */
    private ServerPlayer swinger(String name, int x) {
        ServerPlayer player = game.join(name);
        // Centre of the block, so the walls at z 2 and z -2 lie one and a half blocks in front of
        // and behind the player.
        player.setPos(x + 0.5, 64.0, 0.5);
        player.m_21051_(Attributes.f_22283_).setBaseValue(1.6);
        return player;
    }

    /** Starts the swing and ticks into its hit window (or until it is cut short). */
    private void swing(ServerPlayer player, AssetAccessor<? extends StaticAnimation> animation) {
        EpicFightBridge.play(Game.patch(player), animation);
        // The loop stops after 40 ticks, when the animation is no longer playing because it was
        // already cut short, or once the entity state reports attacking.
        for (int i = 0; i < 40 && playing(player, animation) && !Game.patch(player).getEntityState().attacking(); i++) game.tick();
    }

    private static boolean playing(Player player, AssetAccessor<? extends StaticAnimation> animation) {
        return Game.patch(player).getAnimator().getPlayer(animation).isPresent();
    }

    private void stone(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlock(pos, STONE);
        placed.add(pos);
    }

    @Test
    void aBlockedSwingStopsAtTheNextTickEndOnBothSidesUnlessOutsideTheNamespaces() {
        ServerPlayer attacker = swinger("blocked_attacker", 200);
        ServerPlayer guard = game.join("blocked_guard");
        // The client copy shows whether the cancel also reaches the client side.
        Player client = game.clientCopy(attacker);
        AssetAccessor<? extends StaticAnimation> slash = mod("longsword_slash_right");
        swing(attacker, slash);
        game.blockedHit(attacker, guard, 4.0F, false);
        // The block does not stop the swing at once: both sides keep playing it until the end of
        // the next tick.
        assertTrue(playing(attacker, slash) && playing(client, slash));
        game.tick();
        assertFalse(playing(attacker, slash) || playing(client, slash));

        // SWORD_AUTO1 lies outside the cancel namespaces, so the same block leaves it running on
        // both sides.
        swing(attacker, Animations.SWORD_AUTO1);
        game.blockedHit(attacker, guard, 4.0F, true);
        game.tick();
        assertTrue(playing(attacker, Animations.SWORD_AUTO1) && playing(client, Animations.SWORD_AUTO1));
        game.leave(guard);
        game.leave(attacker);
    }

    @Test
    void eitherBlockHookStopsOnlyTheMarkedSwingAndTheConfigWidensOrTurnsItOff() {
        ServerPlayer attacker = swinger("blocked_rules", 250);
        ServerPlayer guard = game.join("blocked_rules_guard");
        AssetAccessor<? extends StaticAnimation> slash = mod("longsword_slash_right");
        AssetAccessor<? extends StaticAnimation> stab = mod("longsword_stab");
        swing(attacker, slash);
        // A plain hit with no block leaves the swing running.
        game.hit(attacker, guard, 1.0F);
        game.tick();
        assertTrue(playing(attacker, slash));
        // Setting the BLOCKED result directly is one hook, and onAttackBlocked below is the other;
        // either one alone cancels the swing.
        Game.patch(attacker).setLastAttackResult(new AttackResult(AttackResult.ResultType.BLOCKED, 0.0F));
        game.tick();
        assertFalse(playing(attacker, slash));
        swing(attacker, slash);
        Game.patch(attacker).onAttackBlocked(new EpicFightDamageSource("player", attacker, slash), Game.patch(guard));
        game.tick();
        assertFalse(playing(attacker, slash));
        swing(attacker, slash);
        game.blockedHit(attacker, guard, 4.0F, false);
        // Replacing the blocked swing before the tick ends shows that the cancel applies only to
        // the marked swing, so the stab survives.
        EpicFightBridge.play(Game.patch(attacker), stab);
        game.tick();
        assertTrue(playing(attacker, stab));

        // An empty namespace list widens the cancel to every swing, SWORD_AUTO1 included.
        game.setConfig(MOD, "Swing Limits.swingCancelNamespaces", List.of());
        swing(attacker, Animations.SWORD_AUTO1);
        game.blockedHit(attacker, guard, 4.0F, false);
        game.tick();
        assertFalse(playing(attacker, Animations.SWORD_AUTO1));

        // With this switch off, even the mod's own slash keeps running after a block.
        game.setConfig(MOD, "Swing Limits.cancelSwingOnBlocked", false);
        swing(attacker, slash);
        game.blockedHit(attacker, guard, 4.0F, false);
        game.tick();
        assertTrue(playing(attacker, slash));
        game.leave(guard);
        game.leave(attacker);
    }

    @Test
    void aWallInFrontCancelsTheSwingWithParticlesAndASoundButOneBehindDoesNot() {
        ServerPlayer player = swinger("terrain_wall", 300);
        AssetAccessor<? extends StaticAnimation> slash = mod("longsword_slash_right");
        int particles = level.particles.size();
        int sounds = level.sounds.size();
        swing(player, slash);
        // A five-block wall at head height behind the player; the blade moves toward +z, so it
        // neither cancels the swing nor sends particles.
        for (int x = 298; x <= 302; x++) stone(x, 65, -2);
        game.tick(2);
        assertTrue(playing(player, slash));
        assertEquals(particles, level.particles.size());

        // A single stone in front, at head height.
        stone(300, 65, 2);
        game.tick(2);
        assertFalse(playing(player, slash));
        assertEquals(particles + 1, level.particles.size());
        ServerLevel.SentParticles sent = level.particles.get(particles);
        assertEquals(STONE, ((BlockParticleOption) sent.options()).getState());
        // Block z 2 spans 2 to 3, so the particle sits on the wall's near face.
        assertEquals(2.0, sent.z(), 1.0E-6);
        // Only sounds sent since the start of the test are searched.
        assertTrue(level.sounds.subList(sounds, level.sounds.size()).stream().anyMatch(s -> s.sound() == SoundEvents.f_12346_));
        game.leave(player);
    }

    @Test
    void theGroundCancelsFromThirtyDegreesDownAndCancelsAreTenTicksApartAlsoAfterARespawn() {
        ServerPlayer player = swinger("terrain_ground", 400);
        AssetAccessor<? extends StaticAnimation> dagger = mod("dagger_slash_right");
        // A knee-high step: the lowered blade meets it under 0.6 above the feet, so it counts as ground.
        stone(400, 64, 2);
        // 29 degrees down is just under the 30-degree threshold, so this swing must not be
        // cancelled.
        game.look(player, 0.0F, 29.0F);
        game.tick();
        // Counted after the look tick, so only particles from the cancels are measured.
        int particles = level.particles.size();
        swing(player, dagger);
        game.tick();
        assertTrue(playing(player, dagger));
        game.look(player, 0.0F, 30.0F);
        game.tick(2);
        assertFalse(playing(player, dagger));
        assertEquals(particles + 1, level.particles.size());

        // The ground is still struck, but the ten-tick spacing since the last cancel keeps this
        // swing running.
        swing(player, dagger); // strikes the ground again 8 ticks after the cancel
        game.tick();
        assertTrue(playing(player, dagger));
        // 20 more ticks clear the spacing, so the next swing is cancelled and adds the second
        // particle.
        game.tick(20);
        swing(player, dagger);
        game.tick();
        assertFalse(playing(player, dagger));
        assertEquals(particles + 2, level.particles.size());

        game.tick(20);
        player = game.respawn(player); // a new entity, whose tick count starts again from 0
        // A new entity, so the position and the 1.6 base value from swinger() are set again.
        player.setPos(400.5, 64.0, 0.5);
        player.m_21051_(Attributes.f_22283_).setBaseValue(1.6);
        game.look(player, 0.0F, 30.0F);
        // This swing must still be cancelled, even though the fresh entity's tick count is lower
        // than it was at the previous cancel.
        swing(player, dagger);
        game.tick();
        assertFalse(playing(player, dagger));
        assertEquals(particles + 3, level.particles.size());
        game.leave(player);
    }

    @Test
    void aWallAlreadyStruckOrBehindTheLookAnOutOfScopeSwingAndTheSwitchLeaveSwingsAlone() {
        ServerPlayer player = swinger("terrain_rules", 500);
        AssetAccessor<? extends StaticAnimation> slash = mod("longsword_slash_right");
        int particles = level.particles.size();
        // Stone that is already in front when the swing begins counts as struck, so the swing is
        // not cancelled.
        stone(500, 65, 2);
        swing(player, slash);
        game.tick();
        assertTrue(playing(player, slash));

        clear();
        swing(player, slash);
        // The body turns 10 degrees a tick while attacking: the blade still points +z, behind the look.
        game.look(player, 180.0F, 0.0F);
        for (int x = 498; x <= 502; x++) stone(x, 65, 2);
        game.tick(2);
        assertTrue(playing(player, slash));
        game.look(player, 0.0F, 0.0F);
        clear();

        // Outside the namespaces, so a stone one block ahead leaves the swing alone.
        swing(player, Animations.SWORD_AUTO1);
        stone(500, 65, 1);
        game.tick(2);
        assertTrue(playing(player, Animations.SWORD_AUTO1));

        game.setConfig(MOD, "Swing Limits.cancelSwingOnTerrain", false);
        clear();
        swing(player, slash);
        stone(500, 65, 1);
        game.tick(2);
        assertTrue(playing(player, slash));
        // No particles came from any of the four cases.
        assertEquals(particles, level.particles.size());
        game.leave(player);
    }
}
