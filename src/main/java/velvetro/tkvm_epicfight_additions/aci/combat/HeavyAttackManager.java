/*
 * Turns a promoted light attack into a held heavy attack on the server. Input handlers arm or
 * promote the next swing, and Epic Fight listeners pick it up when its animation begins. A
 * per-tick handler then slows the animation through its windup, holds the drawn pose while the
 * input is held and drains stamina, then lets the swing play at full speed. The charge reached at
 * release scales impact and damage for hits from that same animation. State lives in static maps
 * keyed by player UUID and is cleared on logout; speed changes go through ComboSpeed, a
 * ComboSpeedPacket and an attribute marker.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.network.AciNetwork;
import velvetro.tkvm_epicfight_additions.aci.network.ComboSpeedPacket;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public final class HeavyAttackManager {

    /**
     * Id under which setMarker adds, finds and removes the marker modifier.
     */
    public static final UUID WINDUP_SPEED_ID = UUID.fromString("a7c1e7b2-3f4d-4e5a-9b6c-1d2e3f4a5b6c");

    /**
     * One id shared by all four listeners registered in hook.
     */
    private static final UUID LISTENER_ID = UUID.fromString("b8d2f8c3-4a5e-4f6b-8c7d-2e3f4a5b6c7d");

    /**
     * How long an armed intent stays valid: setIntent stores now + 20, and onBasicAttack promotes
     * only if the attack comes at or before that tick.
     */
    private static final int ARM_TICKS = 20;

    /**
     * Seconds per tick at 20 ticks per second, i.e. animation time advanced per tick at play speed
     * 1.
     */
    private static final float A_TICK = 0.05F;
    private static final double MIN_DRAW_SPEED = 0.01;
    /**
     * Speed ratio once the draw is complete, which nearly freezes the pose; setSpeed compares
     * against it exactly to choose HOLD_MARKER.
     */
    private static final double HOLD_FREEZE_RATIO = 0.005;
    /**
     * The draw aims this many seconds before the apex, and plan rejects any windup that ends at or
     * before it.
     */
    private static final float HOLD_MARGIN = 0.04F;
    /**
     * Subtracted from preDelay when an animation has no usable antic, e.g. preDelay 0.5 gives a
     * hold point at 0.35.
     */
    private static final float ANTIC_FALLBACK_GAP = 0.15F;
    /** The marker's amount while the drawn pose is held; HeavyVisuals reads it as the hold phase. */
    private static final double HOLD_MARKER = -0.9;

    /**
     * Per-player state of one planned heavy swing. apex is the windup end in animation seconds,
     * natural the animation seconds per tick at full play speed, and poseTime the elapsed time the
     * draw must reach. drawTicks is the planned draw length, ticks counts slowed ticks since
     * startDraw, paid is the stamina drained so far, and charge is fixed at release. speed starts
     * at -1 so the first setSpeed always applies.
     */
    private static final class Active {
        final AttackAnimation animation;
        final float apex;
        final long begunAt;
        boolean heavy;
        boolean slowed;
        float charge;
        double speed = -1.0;
        float natural;
        float poseTime;
        int drawTicks;
        int ticks;
        float paid;

        Active(AttackAnimation animation, float apex, long begunAt, boolean heavy) {
            this.animation = animation;
            this.apex = apex;
            this.begunAt = begunAt;
            this.heavy = heavy;
            this.slowed = heavy;
        }
    }

    /**
     * Player UUID to the last tick at which an armed intent may still be promoted.
     */
    private static final Map<UUID, Long> ARMED = new HashMap<>();

    /**
     * Player UUID to the tick of the promoteNext call; onBegin consumes it and honours it only
     * within one tick.
     */
    private static final Map<UUID, Long> PROMOTED = new HashMap<>();

    /**
     * The heavy being drawn or already swung. It is kept after release so damage listeners can
     * read its charge, and dropped when another animation begins, when its animation stops or on
     * logout.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    /**
     * Players currently holding the draw input, read each tick to decide whether to keep holding
     * the drawn pose.
     */
    private static final Set<UUID> DRAW_HELD = new HashSet<>();

    /**
     * Weak set that remembers patches with registered listeners without keeping dead patches
     * alive; hook uses it to register only once per patch.
     */
    private static final Set<ServerPlayerPatch> HOOKED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Sources that already got their impact or damage boost, so repeated events on one source
     * multiply only once; weak so unreferenced sources drop out.
     */
    private static final Set<EpicFightDamageSource> IMPACT_BOOSTED = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<EpicFightDamageSource> DAMAGE_BOOSTED = Collections.newSetFromMap(new WeakHashMap<>());

    private HeavyAttackManager() {}

    /**
     * Arming happens only when heavy attacks are enabled; any other call clears a pending arm.
     */
    public static void setIntent(ServerPlayer player, boolean heavy) {
        if (heavy && Config.ENABLE_HEAVY_ATTACKS.get()) {
            ARMED.put(player.m_20148_(), player.m_9236_().m_46467_() + ARM_TICKS);
        } else {
            ARMED.remove(player.m_20148_());
        }
    }

    public static void setDrawHeld(ServerPlayer player, boolean held) {
        if (held) {
            DRAW_HELD.add(player.m_20148_());
        } else {
            DRAW_HELD.remove(player.m_20148_());
        }
    }

    /**
     * Marks the next animation start as a heavy; onBegin drops the mark unless the animation
     * begins within one tick of this call.
     */
    public static void promoteNext(ServerPlayer player) {
        if (!Config.ENABLE_HEAVY_ATTACKS.get()) return;
        PROMOTED.put(player.m_20148_(), player.m_9236_().m_46467_());
    }

    /**
     * HOOKED.add returns false for a patch already seen, so calling this every tick registers
     * listeners once.
     */
    private static void hook(ServerPlayerPatch patch) {
        if (!HOOKED.add(patch)) return;
        PlayerEventListener listener = patch.getEventListener();
        listener.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, LISTENER_ID,
                (e) -> onBasicAttack(patch));
        listener.addEventListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, LISTENER_ID,
                (e) -> onBegin(patch, e.getAnimation()));
        listener.addEventListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_ATTACK, LISTENER_ID,
                (e) -> onAttack(patch, e));
        listener.addEventListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_HURT, LISTENER_ID,
                (e) -> onHurt(patch, e));
    }

    /**
     * Every basic attack consumes the arm: an absent or expired arm is discarded, and a live one
     * promotes the animation this attack starts.
     */
    private static void onBasicAttack(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        Long until = ARMED.remove(player.m_20148_());
        if (until != null && player.m_9236_().m_46467_() <= until) promoteNext(player);
    }

    private static void onBegin(ServerPlayerPatch patch, StaticAnimation animation) {
        ColliderOverrides.apply(animation);
        ServerPlayer player = patch.getOriginal();
        UUID id = player.m_20148_();
        long now = player.m_9236_().m_46467_();

        // Any new animation ends the previous heavy and restores its speed, so a heavy never
        // carries into a different animation.
        if (ACTIVE.remove(id) != null) clearSpeedModifiers(player);

        // Windup ticks = antic / (0.05 × play speed); antic 0.4 at speed 1 gives 8 ticks.
        if (Config.ACI_DEBUG_LOGGING.get() && animation instanceof AttackAnimation swing && swing.phases.length > 0) {
            float speed = swing.getPlaySpeed(patch, swing);
            float windup = swing.phases[0].antic;
            InputMovesetManager.debug(
                    "windup: {} antic={}s preDelay={}s," +
                            " play speed {} = {} ticks to the end of the windup",
                    animation, windup, swing.phases[0].preDelay, speed,
                    Math.round(windup / (A_TICK * Math.max(speed, 0.01F))));
        }
        // The promotion is removed either way, so a stale one can't fire on a later animation; a
        // gap of 0 or 1 tick counts.
        Long promotedAt = PROMOTED.remove(id);
        boolean promoted = promotedAt != null && now - promotedAt <= 1;

        if (!promoted) return;

        Active active = plan(patch, player, animation, now, true);
        if (active != null) ACTIVE.put(id, active);
    }

    /**
     * Returns null when the animation stays normal: it must be an attack with phases, pass
     * HeavyFilter, have a windup end beyond HOLD_MARGIN, be affordable in stamina when promoted,
     * and pass startDraw.
     */
    private static Active plan(ServerPlayerPatch patch, ServerPlayer player,
                               StaticAnimation animation, long now, boolean promoted) {
        if (!(animation instanceof AttackAnimation attack) || attack.phases.length == 0) return null;
        if (!HeavyFilter.isAllowed(animation)) {
            InputMovesetManager.debug("heavy: {} is not allowed as a heavy,"
                    + " stays a normal attack", animation);
            return null;
        }
        float apex = windupEnd(attack, animation);
        if (apex <= HOLD_MARGIN) {
            InputMovesetManager.debug("heavy: {} has no windup to hold (ends at t={}),"
                    + " stays a normal attack", animation, apex);
            return null;
        }
        if (promoted && !AciStamina.canStartHeavy(patch)) {
            InputMovesetManager.debug("heavy: out of stamina, stays a normal attack");
            return null;
        }
        Active active = new Active(attack, apex, now, promoted);
        if (promoted) {
            if (!startDraw(patch, player, active, 0.0F)) return null;
            InputMovesetManager.debug("heavy: quick heavy {} started,"
                    + " windup ends at t={}", animation, apex);
        }
        return active;
    }

    /**
     * A configured override wins. Otherwise the first phase's antic is used if it ends at least
     * 0.02s before preDelay. A larger antic gives a configured fraction of preDelay (0.5 × 0.6 =
     * 0.3), and no antic gives preDelay - 0.15. A guess can land at or below HOLD_MARGIN, which
     * plan then rejects.
     */
    private static float windupEnd(AttackAnimation attack, StaticAnimation animation) {
        Float override = holdPointOverride(animation);
        if (override != null) {
            InputMovesetManager.debug("heavy: {} hold point set by config to t={}",
                    animation, override);
            return override;
        }
        float antic = attack.phases[0].antic;
        float preDelay = attack.phases[0].preDelay;
        if (antic > HOLD_MARGIN && antic < preDelay - 0.02F) return antic;
        float guess;
        if (antic > HOLD_MARGIN) {
            guess = preDelay * Config.HEAVY_SAME_ANTIC_FRACTION.get().floatValue();
            InputMovesetManager.debug("heavy: {} marks no anticipation (antic=preDelay={}),"
                    + " holding at t={}", animation, preDelay, guess);
        } else {
            guess = preDelay - ANTIC_FALLBACK_GAP;
            InputMovesetManager.debug("heavy: {} has no antic (preDelay={}),"
                    + " assuming the windup ends at t={}", animation, preDelay, guess);
        }
        return guess;
    }

    // Config entries have the form "<animation id>=<time>".
    private static Float holdPointOverride(StaticAnimation animation) {
        if (animation.getAccessor() == null || animation.getAccessor().registryName() == null) return null;
        // Both sides are lowercased, so matching ignores case.
        String id = animation.getAccessor().registryName().toString().toLowerCase(Locale.ROOT);
        // The first entry with a matching id wins. The split is at the last '=', and entries with
        // no '=' or nothing before it are skipped, e.g. "mod:slash=0.3" yields 0.3. A matching
        // entry with a bad number returns null at once, so later entries for that id are not
        // tried.
        for (String raw : Config.HEAVY_HOLD_POINTS.get()) {
            int eq = raw.lastIndexOf('=');
            if (eq <= 0 || !raw.substring(0, eq).trim().toLowerCase(Locale.ROOT).equals(id)) continue;
            try {
                return Float.parseFloat(raw.substring(eq + 1).trim());
            } catch (NumberFormatException e) {
                Aci.LOGGER.warn("[ACI] heavyHoldPoints entry \"{}\" has no valid number, ignoring",
                        raw);
                return null;
            }
        }
        return null;
    }

    /**
     * Refuses animations that set their own play-speed modifier or lack a registry name; setSpeed
     * keys the speed change by that name.
     */
    private static boolean startDraw(ServerPlayerPatch patch, ServerPlayer player,
                                     Active active, float elapsed) {
        if (active.animation.getProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER).isPresent()) {
            InputMovesetManager.debug("heavy: {} sets its own play speed, can't be held,"
                    + " stays a normal attack", active.animation);
            return false;
        }
        if (active.animation.getAccessor() == null || active.animation.getAccessor().registryName() == null) {
            InputMovesetManager.debug("heavy: {} has no registry name, can't be held,"
                    + " stays a normal attack", active.animation);
            return false;
        }

        // Clears any earlier speed change first, so the planned draw starts from the animation's
        // normal speed.
        clearSpeedModifiers(player);

        float full = Math.max(0.01F, active.animation.getPlaySpeed(patch, active.animation));
        active.natural = A_TICK * full;

        float linkLeft = linkLeft(patch, active);
        float remaining = Math.max(0.0F, active.apex - elapsed);
        float naturalTicks = (linkLeft + remaining) / active.natural;
        // Example: apex 0.5, elapsed 0, blend 0.1, play speed 1 give natural 0.05 and naturalTicks
        // (0.1+0.5)/0.05 = 12; drawTicks is the larger of the minimum and 12 plus the extra ticks.
        // With scaling off it divides by 0.05 whatever the play speed, so fast weapons don't draw
        // quicker.
        double drawTicks = Math.max(Config.HEAVY_MIN_WINDUP_TICKS.get(), (Config.HEAVY_DRAW_SCALES_WITH_ATTACK_SPEED.get()
                ? naturalTicks : (linkLeft + remaining) / A_TICK)
                + Config.HEAVY_EXTRA_WINDUP_TICKS.get());
        active.drawTicks = Math.max(1, (int) Math.ceil(drawTicks));

        // Targets 0.04s before the apex so a held pose stays short of the point where the tick
        // handler releases the swing; if elapsed is already past it, the target is the current
        // time.
        active.poseTime = Math.max(elapsed, active.apex - HOLD_MARGIN);
        active.ticks = 0;
        active.paid = 0.0F;
        active.slowed = true;
        setSpeed(player, active, drawSpeed(active, elapsed, linkLeft));
        InputMovesetManager.debug("heavy: draw planned, natural {} ticks"
                        + " (blend-in {}s included, play speed {}) -> draw {} ticks,"
                        + " hold up to {} (extra cost at full hold {})",
                Math.round(naturalTicks), String.format("%.2f", linkLeft), String.format("%.2f", full),
                active.drawTicks, Config.HEAVY_MAX_HOLD_TICKS.get(),
                String.format("%.2f", AciStamina.heavyHoldCost(player)));
        return true;
    }

    /**
     * Spreads the remaining distance (blend plus time to poseTime) over the remaining draw ticks,
     * as a fraction of the natural step. In the 12-tick example, (0.1 + 0.46) / 12 ≈ 0.047 per
     * tick gives a ratio of about 0.93. It is recomputed every tick, so shortfalls are caught up.
     */
    private static double drawSpeed(Active active, float elapsed, float linkLeft) {
        float ticksLeft = Math.max(1, active.drawTicks - active.ticks);
        float step = (linkLeft + Math.max(0.0F, active.poseTime - elapsed)) / ticksLeft;
        return Mth.m_14008_(step / active.natural, MIN_DRAW_SPEED, 1.0);
    }

    /**
     * Remaining blend time while this animation's player still runs a LinkAnimation into it, else
     * 0.
     */
    private static float linkLeft(ServerPlayerPatch patch, Active active) {
        Optional<AnimationPlayer> playing = patch.getAnimator().getPlayer(active.animation.getAccessor());
        if (playing.isEmpty()) return 0.0F;
        AnimationPlayer animationPlayer = playing.get();
        return animationPlayer.getAnimation().get() instanceof LinkAnimation link
                ? Math.max(0.0F, link.getTotalTime() - animationPlayer.getElapsedTime())
                : 0.0F;
    }

    /**
     * Only the first attack event per source applies. The flat bonus setting ignores charge and
     * uses the base multiplier, and multipliers of 1 or less leave the source untouched.
     */
    private static void onAttack(ServerPlayerPatch patch, DealDamageEvent.Attack event) {
        Active active = activeFor(patch, event.getDamageSource());
        if (active == null || !IMPACT_BOOSTED.add(event.getDamageSource())) return;
        float charge = Config.HEAVY_FLAT_BONUS.get() ? 0.0F : active.charge;
        float multiplier = lerp(charge, Config.HEAVY_IMPACT_MULTIPLIER.get(),
                Config.HEAVY_MAX_IMPACT_MULTIPLIER.get());
        if (multiplier > 1.0F) event.getDamageSource().attachImpactModifier(ValueModifier.multiplier(multiplier));
    }

    /**
     * Same rule as onAttack, but scales the hurt amount instead of impact.
     */
    private static void onHurt(ServerPlayerPatch patch, DealDamageEvent.Hurt event) {
        Active active = activeFor(patch, event.getDamageSource());
        if (active == null || !DAMAGE_BOOSTED.add(event.getDamageSource())) return;
        float charge = Config.HEAVY_FLAT_BONUS.get() ? 0.0F : active.charge;
        float multiplier = lerp(charge, Config.HEAVY_DAMAGE_MULTIPLIER.get(),
                Config.HEAVY_MAX_DAMAGE_MULTIPLIER.get());
        if (multiplier > 1.0F) event.getForgeEvent().setAmount(event.getForgeEvent().getAmount() * multiplier);
    }

    /**
     * Matches only a heavy whose planned animation is the same instance as the source's animation.
     */
    private static Active activeFor(ServerPlayerPatch patch, EpicFightDamageSource source) {
        Active active = ACTIVE.get(patch.getOriginal().m_20148_());
        boolean matches = active != null && active.heavy && source.getAnimation() != null
                && source.getAnimation().get() == active.animation;
        return matches ? active : null;
    }

    /**
     * to is raised to at least from, so a max configured below the base never drops the bonus
     * under the base value.
     */
    private static float lerp(float t, double from, double to) {
        return (float) Mth.m_14139_(t, from, Math.max(from, to));
    }

    /**
     * Runs at END of each server tick. It hooks the patch and clears speed when nothing is active,
     * and drops the heavy if its animation is no longer found, a check on the player fails, or
     * heavy attacks are disabled.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        if (patch == null) return;
        hook(patch);

        UUID id = player.m_20148_();
        Active active = ACTIVE.get(id);
        if (active == null) {
            clearSpeedModifiers(player);
            return;
        }
        Optional<AnimationPlayer> playing = patch.getAnimator().getPlayer(active.animation.getAccessor());
        if (playing.isEmpty() || !player.m_6084_() || !Config.ENABLE_HEAVY_ATTACKS.get()) {
            ACTIVE.remove(id);
            clearSpeedModifiers(player);
            return;
        }

        AnimationPlayer animationPlayer = playing.get();
        boolean inTransition = animationPlayer.getAnimation().get() instanceof LinkAnimation;
        // During a link blend the attack's own time hasn't started, so elapsed and step count as 0
        // and the blend's remaining time goes into linkLeft.
        float elapsed = inTransition ? 0.0F : animationPlayer.getElapsedTime();
        float step = inTransition ? 0.0F : Math.max(0.0F, elapsed - animationPlayer.getPrevElapsedTime());

        // After release the state stays only for damage lookups; there is nothing left to drive.
        if (!active.slowed) return;

        float linkLeft = inTransition ? Math.max(0.0F, animationPlayer.getAnimation().get().getTotalTime()
                - animationPlayer.getElapsedTime()) : 0.0F;

        active.ticks++;
        boolean held = DRAW_HELD.contains(id);
        boolean drawn = !inTransition && active.ticks >= active.drawTicks;
        int maxHold = Config.HEAVY_MAX_HOLD_TICKS.get();
        int holdTicks = Math.max(0, active.ticks - active.drawTicks);
        // Predicts the next tick from this tick's step, releasing before the animation crosses the
        // windup end even if the hold is unfinished.
        boolean atApex = !inTransition && elapsed + step >= active.apex;
        // 0 while drawing, then holdTicks / maxHold, e.g. 10 of 20 held ticks gives 0.5; a maxHold
        // of 0 or less means full charge as soon as the pose is drawn.
        float charge = !drawn ? 0.0F
                : maxHold <= 0 ? 1.0F : Mth.m_14036_((float) holdTicks / maxHold, 0.0F, 1.0F);
        // The cost is spread over draw plus maximum hold, and each tick pays only the gap between
        // the pro-rated total and what was already paid. With drawTicks 12, maxHold 20 and cost
        // 10, the total paid reaches 5 at tick 16.
        int costTicks = Math.max(1, active.drawTicks + maxHold);
        float costProgress = Mth.m_14036_((float) active.ticks / costTicks, 0.0F, 1.0F);
        float drained = AciStamina.heavyHoldCost(player) * costProgress - active.paid;
        if (drained > 0.0F) {
            AciStamina.drainHeavyHold(patch, drained);
            active.paid += drained;
        }

        boolean exhausted = !AciStamina.canStartHeavy(patch);
        // Releases at the windup end, or once drawn when stamina is out, the input is let go or
        // the hold limit is reached; charge is frozen here for the damage listeners.
        if (atApex || drawn && (exhausted || !held || holdTicks >= maxHold)) {
            active.slowed = false;
            active.charge = charge;
            clearSpeedModifiers(player);
            InputMovesetManager.debug("heavy: swing after {} ticks ({} held){}{},"
                            + " charge={}, extra stamina paid={}", active.ticks, holdTicks,
                    exhausted ? ", out of stamina" : "", atApex ? ", reached end of windup" : "",
                    charge, String.format("%.2f", active.paid));
            return;
        }
        // Once drawn, the near-freeze ratio holds the pose; before that, the draw speed is
        // recomputed every tick.
        setSpeed(player, active, drawn ? HOLD_FREEZE_RATIO : drawSpeed(active, elapsed, linkLeft));
    }

    /**
     * Changes under 0.002 are skipped, and a packet goes out only when ComboSpeed.setHeavy returns
     * true. The marker is HOLD_MARKER exactly at the freeze ratio and 0 during the draw.
     */
    private static void setSpeed(ServerPlayer player, Active active, double ratio) {
        if (Math.abs(ratio - active.speed) < 0.002) return;
        active.speed = ratio;
        var id = active.animation.getAccessor().registryName();
        if (ComboSpeed.setHeavy(false, player.m_19879_(), id, (float) ratio))
            AciNetwork.sendToTrackingAndSelf(player, new ComboSpeedPacket(player.m_19879_(), true, id, (float) ratio));
        setMarker(player, true, ratio == HOLD_FREEZE_RATIO ? HOLD_MARKER : 0.0);
    }

    /**
     * Resets to speed 1 with no id and removes the marker; it is called every tick with no active
     * heavy, and sends a packet only when setHeavy returns true.
     */
    private static void clearSpeedModifiers(ServerPlayer player) {
        if (ComboSpeed.setHeavy(false, player.m_19879_(), null, 1.0F))
            AciNetwork.sendToTrackingAndSelf(player, new ComboSpeedPacket(player.m_19879_(), true, null, 1.0F));
        setMarker(player, false, 0.0);
    }

    // An attack speed modifier that marks the player as being in a slowed windup.
    private static void setMarker(ServerPlayer player, boolean present, double amount) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22283_);
        if (speed == null) return;
        AttributeModifier old = speed.m_22111_(WINDUP_SPEED_ID);
        boolean has = old != null && old.m_22218_() == amount;
        // Removes the old modifier if the marker should go or its amount differs, and adds one
        // only when none matches, so an unchanged marker is left in place.
        if (old != null && (!present || !has)) speed.m_22120_(WINDUP_SPEED_ID);
        if (present && !has) {
            // Its presence marks the windup for clients; its amount their phase: 0.0 (attack speed
            // unchanged) through the draw, HOLD_MARKER (x0.1) while the drawn pose is held.
            speed.m_22118_(new AttributeModifier(WINDUP_SPEED_ID, "ACI heavy windup", amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * Drops all per-player state so nothing carries into the next login; the weak sets are not
     * cleared here.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        ARMED.remove(id);
        PROMOTED.remove(id);
        ACTIVE.remove(id);
        DRAW_HELD.remove(id);
        ComboSpeed.setHeavy(false, event.getEntity().m_19879_(), null, 1.0F);
    }
}
