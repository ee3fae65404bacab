/*
 * Checks the client-side effects of a heavy-attack windup. Holding the heavy key and pressing the
 * left button starts a swing, and during its draw and hold the client plays charge sounds and
 * gathers particles at the blade tip. The test reads the sound manager's played and playing lists
 * from a snapshot size, so sounds from earlier tests are ignored, and reads the client particle
 * engine after a rendered frame. leave() releases both inputs and unbinds the heavy mapping so
 * later tests get no heavy input.
 */
package velvetro.tkvm_epicfight_additions.aci.heavy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;
import standin.Game;
import velvetro.tkvm_epicfight_additions.TestGame;
import velvetro.tkvm_epicfight_additions.aci.client.ClientKeyMappings;
import velvetro.tkvm_epicfight_additions.aci.combat.BladeGeometry;

/** J14: while the windup marker is on the client player, charge sounds play and an orb gathers at the blade. */
class HeavyVisualsTest {
    final Game game = TestGame.get();
    /**
     * JUnit builds a new instance for each test method, so each run joins here and leaves in
     * leave().
     */
    final ServerPlayer player = game.join("heavyVisuals");

    @AfterEach
    void leave() {
        game.releaseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // The same key code that is bound to the heavy mapping in the test.
        game.releaseKey(82);
        // Binding the mapping to InputConstants.f_84822_ detaches it from key 82 for later tests.
        game.bindKey(ClientKeyMappings.HEAVY, InputConstants.f_84822_);
        game.leave(player);
    }

    @Test
    void windupPlaysChargeSoundsAndGathersAnOrbAtTheBladeUntilItEnds() {
        game.hold(player, "tkvm_test:heavy_blade");
        game.setBattleMode(player, true);
        game.tick();
        game.bindKey(ClientKeyMappings.HEAVY, InputConstants.Type.KEYSYM.m_84895_(82));
        game.pressKey(82);
        SoundManager sounds = game.client.m_91106_();
        // Only sounds played after this index belong to the windup.
        int before = sounds.played.size();
        game.pressButton(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        game.tick(21); // a 10-tick draw, then the held pose until one tick before the 12-tick hold limit

        List<SoundInstance> charge = List.copyOf(sounds.played.subList(before, sounds.played.size()));
        // Exactly three charge sounds, in this order.
        assertEquals(List.of(SoundEvents.f_11736_, SoundEvents.f_11737_, SoundEvents.f_11739_),
                charge.stream().map(SoundInstance::getSound).toList());
        // Every charge sound is still playing while the windup lasts.
        assertTrue(sounds.playing.containsAll(charge));

        // The particles are read after a rendered frame.
        game.renderFrame();
        Vec3 blade = BladeGeometry.pointAlongBlade(Game.patch(game.clientCopy(player)), 1.0);
        List<Particle> orb = orb();
        // The core is the only orb particle whose red channel is 0.75.
        List<Particle> cores = orb.stream().filter(p -> p.getColor()[0] == 0.75F).toList();
        assertEquals(1, cores.size());
        Particle core = cores.get(0);
        assertTrue(distance(blade, core) < 1e-4);
        // Past half charge the core outgrows 0.16 + 0.2 x 0.5.
        assertTrue(((TextureSheetParticle) core).m_5902_(1.0F) > 0.26F);
        assertTrue(orb.size() > 1);
        // Every particle, the core included, must lie within one block of the blade point.
        for (Particle mote : orb) assertTrue(distance(blade, mote) <= 1.0 + 1e-6);

        game.tick(); // the hold limit: the swing runs on and the marker goes
        assertTrue(orb().isEmpty());
        // Ending the windup also stops every charge sound.
        assertTrue(charge.stream().noneMatch(sounds.playing::contains));
    }

    private static double distance(Vec3 point, Particle particle) {
        // Measured from the particle's current position; used with a 1e-4 tolerance for the core
        // and a 1.0 radius for the motes.
        return Math.sqrt(new Vec3(particle.getX(), particle.getY(), particle.getZ()).subtract(point).m_82556_());
    }

    private List<Particle> orb() {
        // Every texture-sheet particle on the client is counted as part of the orb.
        return game.client.f_91061_.getParticles().stream().filter(p -> p instanceof TextureSheetParticle).toList();
    }
}
