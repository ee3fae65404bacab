package velvetro.tkvm_epicfight_additions.aci.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.combat.HeavyAttackManager;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Heavy charge visuals + audio, with a particle "swarm" of motes converging into the blade.
 *
 * <p>An active heavy charge is detected by the windup-slow modifier on the player's attack speed
 * ({@link HeavyAttackManager#WINDUP_SPEED_ID}). Each client tick, per player, its presence means "charging";
 * its amount ({@code m_22218_()}) tells when the hold phase is reached. From that the wind-up + hold tick counts
 * are accumulated, charge sounds are played and particles are spawned.
 *
 * <p>Everything runs in {@link TickEvent.Phase#END}. Sounds are played via {@link SimpleSoundInstance} on the
 * client.
 */
@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeavyVisuals {

    // Where the orb sits along the blade, as a multiple of the weapon collider's centre.
    private static final double ORB_ALONG_BLADE = 1.0;

    // Starting distance of each mote from the focus point; it shrinks to zero over the mote's life.
    private static final double MOTE_START_RADIUS = 1.0;
    // Spawn several motes per charging player per tick so the charge reads as a dense fuzzy cloud.
    private static final int MOTES_PER_TICK = 3;
    private static final int MOTE_MIN_LIFE = 10;   // ticks each mote lives before vanishing (short-lived)
    private static final int MOTE_LIFE_VARIANCE = 6;

    // Total angle (radians) each mote swirls around the vertical axis over its life.
    private static final double MOTE_SWIRL = 2.2;
    private static final float MOTE_SIZE = 0.07F;

    // The center orb grows with the charge (wind-up then hold). Visual-only.
    private static final float CORE_BASE_SIZE = 0.16F;
    private static final float CORE_MAX_EXTRA_SIZE = 0.2F;

    private static final ResourceLocation SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "generic_0");

    // The hold-phase slow amount, and the exponential smoothing toward the charge level.
    private static final double HOLD_AMOUNT = -0.9;
    private static final float SMOOTHING = 0.35F;

    // Sound table: {sound, volume, pitch} per charge-phase entry.
    private static final SoundEvent START_SOUND = SoundEvents.f_11736_;
    private static final float START_VOLUME = 0.8F, START_PITCH = 1.1F;

    private static final SoundEvent HOLD_SOUND = SoundEvents.f_11737_;
    private static final float HOLD_VOLUME = 0.7F, HOLD_PITCH = 1.4F;

    private static final SoundEvent READY_SOUND = SoundEvents.f_11739_;
    private static final float READY_VOLUME = 0.8F, READY_PITCH = 1.8F;

    // Fallback focus when a collider has no usable center (localZ = -1, the forward point of the collider).
    private static final Vec3 DEFAULT_CENTER = new Vec3(0.0, 0.0, -1.0);

    // Collider -> center. Cached once per collider; read from the "center" list that serialize() writes.
    // Weak-keyed so colliders are never pinned.
    private static final Map<Collider, Vec3> CENTERS = new WeakHashMap<>();

    /** The persistent core particle of each charging player. */
    private static final Map<UUID, OrbParticle> CORES = new HashMap<>();

    /** Per-player heavy-charge state across ticks. */
    private static final class ChargeState {
        int ticks;        // client ticks since the windup modifier appeared this charge
        int holdTicks;    // client ticks spent in the windup-hold (full-slow) phase
        boolean holding;  // the charge has reached the windup-hold phase (windup slow dropped to ~-90%)
        boolean ready;    // hold-ready sound already played this charge
        float visual;     // smoothed charge level driving the core size
        float visualO;    // previous visual, for partial-tick interpolation
        final List<SoundInstance> sounds = new ArrayList<>();
    }

    private static final Map<UUID, ChargeState> STATES = new HashMap<>();

    private HeavyVisuals() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both phases; running only in END keeps counters at one step per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // With no level, every player's charge has ended. Sounds must be stopped before the states
        // holding them are cleared.
        if (level == null) {
            // World gone: stop any sounds still playing and clear everything.
            STATES.values().forEach(state -> stopSounds(mc, state));
            STATES.clear();
            CORES.clear();
            return;
        }
        // Freeze with the paused client so charge/sound state stays in step with the world.
        if (mc.m_91104_()) return;

        Set<UUID> active = new HashSet<>();
        for (Player player : level.m_6907_()) {
            AttributeModifier windup = windupModifier(player);
            if (windup == null) continue;

            UUID id = player.m_20148_();
            active.add(id);
            // Checked before computeIfAbsent so the start sound plays only on the first tick of a
            // charge. If the modifier vanishes for even one tick, the state is dropped below and
            // the next tick counts as a new charge.
            boolean fresh = !STATES.containsKey(id);
            ChargeState state = STATES.computeIfAbsent(id, k -> new ChargeState());

            if (fresh) {
                play(mc, level, player, state, START_SOUND, START_VOLUME, START_PITCH);
            }

            state.ticks++;
            // A modifier value at or below HOLD_AMOUNT (-0.9) marks the hold phase. It is latched,
            // so the hold sound plays once even if the value later rises.
            if (!state.holding && windup.m_22218_() <= HOLD_AMOUNT) {
                state.holding = true;
                play(mc, level, player, state, HOLD_SOUND, HOLD_VOLUME, HOLD_PITCH);
            }
            if (state.holding) state.holdTicks++;
            int maxHold = Config.HEAVY_MAX_HOLD_TICKS.get();
            // Ready fires once holdTicks reaches the configured maximum. holdTicks is already 1 on
            // the first hold tick, so a maximum of 1 or less is ready at once.
            if (state.holding && !state.ready && state.holdTicks >= maxHold) {
                state.ready = true;
                play(mc, level, player, state, READY_SOUND, READY_VOLUME, READY_PITCH);
            }

            // Charge level (0..1): tracks the accrued windup hold, or the normal windup time if still ramping.
            float charge = state.holding
                    ? 0.5F + 0.5F * Mth.m_14036_((float) state.holdTicks / Math.max(1, maxHold), 0.0F, 1.0F)
                    : 0.5F * Mth.m_14036_((float) state.ticks / Math.max(1, Config.HEAVY_MIN_WINDUP_TICKS.get()), 0.0F, 1.0F);
            // With a minimum windup of 20 and ticks 10, charge is 0.25. In the hold with a maximum
            // of 40 and holdTicks 20, charge is 0.75. Math.max(1, ...) avoids dividing by zero
            // when a config value is 0.
            state.visualO = state.visual;
            // Each tick closes 35% of the gap: from 0 toward 0.5, visual goes 0.175, then 0.289.
            // visualO keeps the prior value so the core can interpolate between ticks.
            state.visual += (charge - state.visual) * SMOOTHING;

            if (Config.HEAVY_PARTICLES.get()) {
                spawnOrb(mc, level, player);
            }
        }

        // Players without a windup modifier this tick were never added to active. Their states go
        // here, and their sounds are stopped first so nothing outlives the charge.
        STATES.entrySet().removeIf(entry -> {
            if (active.contains(entry.getKey())) return false;
            stopSounds(mc, entry.getValue());
            return true;
        });
        // Only drops the lookup. The core particles remove themselves through isSlowed.
        CORES.keySet().retainAll(active);
    }

    /** The live windup-speed modifier on {@code player}, or null. */
    private static AttributeModifier windupModifier(Player player) {
        // Players for which this check fails are treated as not charging, which also removes their
        // particles.
        if (!player.m_6084_()) return null;
        AttributeInstance speed = player.m_21051_(Attributes.f_22283_);
        return speed == null ? null : speed.m_22111_(HeavyAttackManager.WINDUP_SPEED_ID);
    }

    /** True while {@code player} holds a live windup modifier; particles remove themselves once it is gone. */
    private static boolean isSlowed(Player player) {
        return windupModifier(player) != null;
    }

    // -------------------------------- Audio --------------------------------

    /** Play one charge sound on the client and remember it so it can be stopped early (chime / hold / ready). */
    private static void play(Minecraft mc, ClientLevel level, Player player, ChargeState state,
                             SoundEvent sound, float volume, float pitch) {
        // When sounds are disabled, nothing is recorded, so stopSounds has nothing to stop.
        if (!Config.HEAVY_SOUNDS.get()) return;
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, SoundSource.PLAYERS, volume, pitch,
                level.f_46441_, player.m_20185_(), player.m_20188_(), player.m_20189_());
        mc.m_91106_().m_120367_(instance);
        state.sounds.add(instance);
    }

    /** Force-stop every charge sound this player has reached (called when the charge ends). */
    private static void stopSounds(Minecraft mc, ChargeState state) {
        for (SoundInstance sound : state.sounds) {
            mc.m_91106_().m_120399_(sound);
        }
        // Cleared so a later stop does not act on the same instances again.
        state.sounds.clear();
    }

    // ------------------------------ Particles ------------------------------

    private static TextureAtlasSprite particleSprite(Minecraft mc) {
        AbstractTexture texture = mc.m_91097_().m_118506_(TextureAtlas.f_118260_);
        // Assumes the texture under this location is a TextureAtlas; any other type throws
        // ClassCastException.
        return ((TextureAtlas) texture).m_118316_(SPRITE);
    }

    /**
     * Spawn this tick's particles. A single persistent {@link OrbParticle} "core" sits at the blade focus and runs
     * for the whole charge. On top of it a few short-lived motes in random directions swirl inward to the focus.
     */
    private static void spawnOrb(Minecraft mc, ClientLevel level, Player player) {
        TextureAtlasSprite sprite = particleSprite(mc);
        Vec3 focus = focus(player, 1.0F);
        // No humanoid armature means no focus: neither a core nor motes spawn this tick.
        if (focus == null) return;
        RandomSource random = level.f_46441_;

        // Ensure exactly one live core per player, following them.
        UUID id = player.m_20148_();
        OrbParticle core = CORES.get(id);
        // A core that is missing or no longer live is replaced, so each player has at most one
        // core registered.
        if (core == null || !core.m_107276_()) {
            core = new OrbParticle(level, player, sprite, null, 0);
            CORES.put(id, core);
            mc.f_91061_.m_107344_(core);
        }

        // Motes start in a gaussian-random direction around the focus and swirl inward over their life.
        for (int i = 0; i < MOTES_PER_TICK; i++) {
            Vec3 dir = new Vec3(random.m_188583_(), random.m_188583_(), random.m_188583_());
            // A near-zero gaussian vector cannot be normalized reliably, so it is skipped. A tick
            // may therefore spawn fewer than MOTES_PER_TICK motes.
            if (dir.m_82556_() < 1.0e-4) continue;
            int life = MOTE_MIN_LIFE + random.m_188503_(MOTE_LIFE_VARIANCE);
            mc.f_91061_.m_107344_(new OrbParticle(level, player, sprite, dir.m_82541_(), life));
        }
    }

    /**
     * One charge particle — either the persistent {@linkplain #core center core} (that grows with the charge and
     * runs for the whole charge) or a short-lived mote converging into the focus. Both are fullbright
     * {@link TextureSheetParticle}s that follow the blade each render and remove themselves when the charge ends.
     */
    private static final class OrbParticle extends TextureSheetParticle {
        private final Player owner;
        private final Vec3 dir;     // outward direction around the blade focus (null for the core)
        private final int span;     // ticks the mote takes to converge (motes only)
        private final boolean core; // the persistent player-tracking center orb

        OrbParticle(ClientLevel level, Player owner, TextureAtlasSprite sprite, Vec3 dir, int span) {
            super(level, owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            this.owner = owner;
            this.dir = dir;
            this.span = span;
            // A null direction is the only thing marking the core; motes always get a normalized
            // direction.
            this.core = dir == null;
            this.f_107219_ = false;
            this.f_107226_ = 0.0F;
            this.f_172258_ = 1.0F;
            this.m_108337_(sprite);
            // The core never expires on its own (it's removed when its charge clears); motes live their span.
            this.f_107225_ = core ? Integer.MAX_VALUE : span;
            if (core) {
                this.m_107253_(0.75F, 0.9F, 1.0F);   // bright blue-white center
            } else {
                this.m_107253_(0.55F, 0.8F, 1.0F);   // motes: light blue
            }
            Vec3 start = focus(owner, 1.0F);
            // Without a focus, the particle stays at the owner's position until the first render
            // finds one.
            if (start != null) place(start);
        }

        private void place(Vec3 p) {
            this.m_107264_(p.f_82479_, p.f_82480_, p.f_82481_);
            this.f_107209_ = p.f_82479_;
            this.f_107210_ = p.f_82480_;
            this.f_107211_ = p.f_82481_;
        }

        @Override
        public void m_5989_() {
            // Self-expire the instant the player no longer holds a windup modifier, or once the lifetime runs out.
            if (!HeavyVisuals.isSlowed(owner) || this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
            }
        }

        @Override
        public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
            Vec3 focus = focus(owner, partialTicks);
            if (focus == null) return;
            float age = this.f_107224_ + partialTicks;

            if (core) {
                // Grow with the displayed charge; flicker faster once the hold is ready.
                ChargeState state = STATES.get(owner.m_20148_());
                // With no state yet, the core shows at CORE_BASE_SIZE (0.16). At full charge it
                // reaches 0.36.
                float charge = state == null ? 0.0F : Mth.m_14179_(partialTicks, state.visualO, state.visual);
                boolean ready = state != null && state.ready;
                this.f_107663_ = CORE_BASE_SIZE + CORE_MAX_EXTRA_SIZE * charge;
                this.f_107230_ = 0.75F + 0.25F * Mth.m_14031_(age * (ready ? 1.4F : 0.6F));
                place(focus);
            } else {
                // t runs 0..1 over the mote's span; partialTicks in age keeps motion smooth
                // between ticks.
                double t = Mth.m_14036_(age / span, 0.0F, 1.0F);
                // The radius eases in quadratically: at t = 0.5 it is still 0.75, then it
                // collapses to 0 at t = 1.
                double radius = MOTE_START_RADIUS * (1.0 - t * t);
                // The offset turns with t, reaching MOTE_SWIRL (2.2 rad) at the end of life.
                Vec3 offset = dir.m_82524_((float) (t * MOTE_SWIRL)).m_82490_(radius);
                // Size shrinks to half by the end while alpha rises from 0.3 to 1.0, so motes
                // brighten as they converge.
                this.f_107663_ = (float) (MOTE_SIZE * (1.0 - 0.5 * t));
                this.f_107230_ = (float) (0.3 + 0.7 * t);
                place(focus.m_82549_(offset));
            }
            super.m_5744_(buffer, camera, partialTicks);
        }

        @Override
        public float m_5902_(float partialTicks) {
            return this.f_107663_;
        }

        @Override
        protected int m_6355_(float partialTick) {
            return 15728880; // fullbright
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    // ------------------------------ Focus-point math ----------------------------

    /**
     * World position to focus the particles — the weapon collider's center on the blade. Null when the player has
     * no humanoid armature (so the caller spawns nothing).
     */
    private static Vec3 focus(Player player, float partialTicks) {
        OpenMatrix4f blade = bladeMatrix(player, partialTicks);
        if (blade == null) return null;
        return toWorld(blade, colliderCenter(player).m_82490_(ORB_ALONG_BLADE));
    }

    /**
     * Blade-local to world matrix for {@code player}'s right-hand tool joint: the bound transform of the current
     * pose, then the model matrix and the partial-tick position translation. Null when the player has no humanoid
     * armature. Returns a fresh matrix each call.
     */
    private static OpenMatrix4f bladeMatrix(Player player, float partialTicks) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        // Null for players with no patch or a non-humanoid armature; callers then skip all
        // particles.
        if (patch == null || !(patch.getArmature() instanceof HumanoidArmature armature)) return null;
        Pose pose = patch.getAnimator().getPose(partialTicks);
        OpenMatrix4f matrix = armature.getBoundTransformFor(pose, armature.toolR);
        double px = Mth.m_14139_(partialTicks, player.f_19854_, player.m_20185_());
        double py = Mth.m_14139_(partialTicks, player.f_19855_, player.m_20186_());
        double pz = Mth.m_14139_(partialTicks, player.f_19856_, player.m_20189_());
        // X and Z are negated here; toWorld negates them back, so both must change together.
        OpenMatrix4f toWorldCoord = OpenMatrix4f.createTranslation(-((float) px), (float) py, -((float) pz));
        matrix.mulFront(toWorldCoord.mulBack(patch.getModelMatrix(partialTicks)));
        return matrix;
    }

    /**
     * Transform a blade-local point into the world. The translation above is built with X and Z negated, so the
     * transformed point's X and Z are negated back here.
     */
    private static Vec3 toWorld(OpenMatrix4f matrix, Vec3 local) {
        Vec3 v = OpenMatrix4f.transform(matrix, local);
        return new Vec3(-v.f_82479_, v.f_82480_, -v.f_82481_);
    }

    /**
     * Center (blade-local) of the main-hand weapon's collider, read from the collider NBT then cached. Falls back
     * to {@link #DEFAULT_CENTER} when the weapon has no {@link CapabilityItem}, has no collider, its center is not
     * a 3-element list, or its center is zero.
     */
    private static Vec3 colliderCenter(Player player) {
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(player.m_21205_());
        Collider collider = cap == null ? null : cap.getWeaponCollider();
        if (collider == null) return DEFAULT_CENTER;
        // Serialization runs once per collider; the first computed center, including a fallback,
        // is kept while the collider lives.
        return CENTERS.computeIfAbsent(collider, c -> {
            // Tag type 6 is the NBT double list. A missing or wrongly typed "center" reads as an
            // empty list and falls back below.
            ListTag center = c.serialize(new CompoundTag()).m_128437_("center", 6);
            if (center.size() != 3) return DEFAULT_CENTER;
            Vec3 v = new Vec3(center.m_128772_(0), center.m_128772_(1), center.m_128772_(2));
            // A zero center is treated as unset, so the focus uses the forward default instead of
            // the joint origin.
            return v.m_82556_() < 1.0e-4 ? DEFAULT_CENTER : v;
        });
    }
}
