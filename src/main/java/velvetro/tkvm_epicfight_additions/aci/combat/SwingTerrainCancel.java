package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Cancels a swing whose blade runs into terrain.
 *
 * While the player is attacking, a segment along the blade is ray-traced
 * against block colliders. A new contact in front of the player cancels the
 * swing: a wall at any aim, or the ground when the player aims down far
 * enough. A cancel spawns block particles and plays a hit sound.
 */
@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public final class SwingTerrainCancel {

    /** Position along the blade where the terrain test starts. */
    private static final double START_ALONG = 0.2;

    /** Position along the blade where the terrain test ends. */
    private static final double TIP_ALONG = 1.9;

    /** Hits up to this height above the feet count as ground rather than wall. */
    private static final double IGNORE_BELOW = 0.6;

    /** Minimum downward pitch, in degrees, for a ground hit to cancel the swing. */
    private static final double GROUND_AIM_PITCH = 30.0;

    /** Half angle, in degrees, of the horizontal cone in front of the player where hits count. */
    private static final double CONE_HALF_ANGLE = 60.0;

    /** Hits horizontally closer than this always count as in front. */
    private static final double DEAD_ZONE = 0.5;

    /** Minimum ticks between two cancels of the same player. */
    private static final int COOLDOWN_TICKS = 10;

    /**
     * cos(60°) = 0.5. inFront compares the cosine directly, so no inverse trig is needed.
     */
    private static final double COS_HALF_CONE = Math.cos(Math.toRadians(CONE_HALF_ANGLE));

    /**
     * LAST holds the level's game time at the last cancel. TOUCHING holds the contact result
     * of the previous tick, and no entry means the hit window has just opened.
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();
    private static final Map<UUID, Boolean> TOUCHING = new HashMap<>();

    private SwingTerrainCancel() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        UUID id = player.m_20148_();
        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        // Turning the config off also resets contact state.
        if (!Config.CANCEL_SWING_ON_TERRAIN.get() || patch == null || !patch.getEntityState().attacking()) {
            // Outside an attack, forget the contact state so the next hit
            // window starts fresh.
            TOUCHING.remove(id);
            return;
        }
        Vec3 from = BladeGeometry.pointAlongBlade(patch, START_ALONG);
        Vec3 to = BladeGeometry.pointAlongBlade(patch, TIP_ALONG);
        // Without blade points the tick is skipped and TOUCHING keeps its previous value.
        if (from == null || to == null) {
            return;
        }
        ServerLevel level = player.m_284548_();
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        boolean hitSomething = hit.m_6662_() != HitResult.Type.MISS && inFront(player, hit.m_82450_());
        // Example: feet at y 64.0, a hit at 64.6 is low and a hit at 64.61 is wall.
        boolean low = hitSomething && hit.m_82450_().f_82480_ <= player.m_20186_() + IGNORE_BELOW;
        // A low hit only counts as ground when the player aims down.
        boolean groundHit = low && player.m_146909_() >= GROUND_AIM_PITCH;
        boolean wallHit = hitSomething && !low;
        // Only a new contact cancels. On the first tick of a hit window only a
        // ground contact counts, so a blade already in a wall is allowed.
        boolean touching = wallHit || groundHit;
        Boolean before = TOUCHING.put(id, touching);
        // With no previous entry, only a ground hit counts. After a false, any contact counts.
        // After a true, nothing counts until contact breaks.
        boolean newContact = touching && (before == null ? groundHit : !before);
        if (!newContact) {
            if (before == null && touching) {
                InputMovesetManager.debug("terrain: blade already in a wall when the hit window opened, allowed");
            }
            return;
        }
        Long last = LAST.get(id);
        // TOUCHING is already updated above, so a contact that lands during the cooldown is used
        // up. A blade that stays in the block will not cancel once the cooldown ends.
        if (last != null && level.m_46467_() - last < COOLDOWN_TICKS) {
            return;
        }
        // A refused cancel neither starts the cooldown nor shows effects, and it is not retried
        // while the contact lasts.
        if (!BlockRecovery.requestCancel(patch, groundHit ? "ground" : "terrain")) {
            return;
        }
        LAST.put(id, level.m_46467_());
        BlockState state = level.m_8055_(hit.m_82425_());
        Vec3 p = hit.m_82450_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), p.f_82479_, p.f_82480_, p.f_82481_, 10, 0.15D, 0.15D, 0.15D, 0.1D);
        level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8F, 1.2F);
        InputMovesetManager.debug("terrain: swing hit {} ({}) at y={}", state.m_60734_(), groundHit ? "ground" : "wall", String.format("%.2f", p.f_82480_));
    }

    private static boolean inFront(ServerPlayer player, Vec3 point) {
        double dx = point.f_82479_ - player.m_20185_();
        double dz = point.f_82481_ - player.m_20189_();
        double lenSqr = dx * dx + dz * dz;
        if (lenSqr < DEAD_ZONE * DEAD_ZONE) {
            return true;
        }
        Vec3 forward = Vec3.m_82498_(0.0F, player.m_146908_());
        // forward is built with zero pitch, so only the horizontal angle counts. Example: a point
        // 45° off gives 0.707 ≥ 0.5, which is in front.
        double cos = (forward.f_82479_ * dx + forward.f_82481_ * dz) / Math.sqrt(lenSqr);
        return cos >= COS_HALF_CONE;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST.remove(event.getEntity().m_20148_());
        TOUCHING.remove(event.getEntity().m_20148_());
    }
}
