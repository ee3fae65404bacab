/*
 * Runs scroll-input combos on the server. execute receives a client input, and attempt looks up a
 * moveset by held item, weapon type, category and style, then plays the next animation of a
 * per-player chain. When Epic Fight refuses a basic attack, the input is parked in PENDING and
 * retried by onPlayerTick at the end of each server tick until it plays, is dropped, expires, the
 * player dies or the weapon or style changes. STATES, PENDING and SPEEDS are keyed by player UUID
 * and cleared on logout. A combo speed applied for a swing stays until tickComboSpeed sees its
 * animation stop.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;
import velvetro.tkvm_epicfight_additions.aci.network.AciNetwork;
import velvetro.tkvm_epicfight_additions.aci.network.ComboSpeedPacket;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public final class InputComboExecutor {

    /** Ticks after applying a combo speed before it may be cleared. */
    private static final int SPEED_GRACE_TICKS = 2;

    /**
     * Per-player chain memory. nextIndex is the animation played if the chain continues, and
     * lastTick is the game time of the last played swing, which keepChainAlive moves forward while
     * lastAnimation still runs.
     */
    private static final class ComboState {
        InputType lastInput;
        ResourceLocation lastItem;
        String lastStyle;
        int nextIndex;
        long lastTick;
        AssetAccessor<? extends StaticAnimation> lastAnimation;
    }

    /**
     * item and style are captured when the input is buffered so the tick handler can discard it if
     * either changes. Expiry is inclusive: with a 5-tick buffer received at tick 100, retries run
     * through tick 105 and the entry is dropped at 106.
     */
    private record Pending(InputType type, boolean heavy, ResourceLocation item, String style, long receivedAt, long expiresAt) {}

    /** {@code startedAt} is the game tick the speed was applied on. */
    private record SpeedState(AssetAccessor<? extends StaticAnimation> animation, long startedAt) {}

    /** What happened to a swing attempt. */
    private enum Result { PLAYED, BLOCKED, DROPPED }

    /**
     * Entries are created lazily and removed in onLogout; PENDING holds at most one input per
     * player.
     */
    private static final Map<UUID, ComboState> STATES = new HashMap<>();
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private static final Map<UUID, SpeedState> SPEEDS = new HashMap<>();
    /**
     * Animation ids already warned about, so each unresolvable id logs one warning for as long as
     * this class stays loaded; it is not cleared on logout.
     */
    private static final Set<String> WARNED = new HashSet<>();

    private InputComboExecutor() {}

    /** Called when the client reports a scroll input. */
    public static void execute(ServerPlayer player, InputType type, boolean heavy) {
        InputMovesetManager.debug("server: {} sent {}{}", player.m_36316_().getName(),
                type, heavy ? " (heavy)" : "");
        Result result = attempt(player, type, heavy, false);
        // Only a BLOCKED result is buffered, and put replaces any older pending input with the
        // newest one. A PLAYED or DROPPED result removes any pending input, so a stale buffered
        // swing cannot fire after a newer one was handled.
        if (result == Result.BLOCKED && Config.SCROLL_INPUT_BUFFER_TICKS.get() > 0) {
            ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
            // The buffer deadline counts from the current level game time, the same clock
            // onPlayerTick compares against.
            long now = player.m_9236_().m_46467_();
            PENDING.put(player.m_20148_(), new Pending(
                    type, heavy,
                    ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()),
                    patch == null ? null : EpicFightBridge.styleName(patch),
                    now, now + Config.SCROLL_INPUT_BUFFER_TICKS.get()));
            InputMovesetManager.debug("server: BUFFERED {} for up to {} ticks",
                    type, Config.SCROLL_INPUT_BUFFER_TICKS.get());
        } else {
            PENDING.remove(player.m_20148_());
        }
    }

    /**
     * Refreshes the chain's idle clock while its last animation is still
     * playing, so a long animation does not let the chain time out.
     */
    private static void keepChainAlive(ServerPlayer player) {
        ComboState state = STATES.get(player.m_20148_());
        if (state == null || state.lastAnimation == null) {
            return;
        }
        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        if (patch == null) {
            return;
        }
        // While the animator still has a player for the last animation, lastTick is set to now, so
        // the reset window in attempt effectively counts from when that animation stops rather
        // than from when it started.
        if (patch.getAnimator().getPlayer(state.lastAnimation).isPresent()) {
            state.lastTick = player.m_9236_().m_46467_();
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // keepChainAlive and tickComboSpeed run before the buffer retry, so a retried attempt sees
        // an up-to-date lastTick.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        keepChainAlive(player);
        tickComboSpeed(player);
        Pending pending = PENDING.get(player.m_20148_());
        if (pending == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        // A dead player or a deadline already passed discards the input without another attempt.
        if (!player.m_6084_() || now > pending.expiresAt()) {
            PENDING.remove(player.m_20148_());
            InputMovesetManager.debug("server: buffer EXPIRED ({})", pending.type());
            return;
        }
        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_());
        String style = patch == null ? null : EpicFightBridge.styleName(patch);
        if (!Objects.equals(item, pending.item()) || !Objects.equals(style, pending.style())) {
            // The player switched weapon or style while waiting.
            PENDING.remove(player.m_20148_());
            InputMovesetManager.debug("server: buffer CLEARED - weapon or style changed");
            return;
        }
        // quiet suppresses repeated log lines on every retry tick. BLOCKED keeps the entry for the
        // next tick; DROPPED removes it silently.
        Result result = attempt(player, pending.type(), pending.heavy(), true);
        if (result != Result.BLOCKED) {
            PENDING.remove(player.m_20148_());
            if (result == Result.PLAYED) {
                InputMovesetManager.debug("server: buffered {} fired after {} tick(s)",
                        pending.type(), now - pending.receivedAt());
            }
        }
    }

    /**
     * Tries to play the next animation of the matching combo.
     *
     * @param quiet true while draining the buffer, to skip the per-attempt
     *     item and blocked log lines
     */
    private static Result attempt(ServerPlayer player, InputType type, boolean heavy, boolean quiet) {
        String who = player.m_36316_().getName();
        // Each guard up to the moveset lookup returns DROPPED, so config, missing patch, battle
        // mode or a missing moveset never leads to buffering.
        if (!Config.ENABLE_SCROLL_COMBOS.get()) {
            InputMovesetManager.debug("server: STOP - scroll combos are disabled in the config");
            return Result.DROPPED;
        }
        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        if (patch == null) {
            InputMovesetManager.debug("server: STOP - {} has no ServerPlayerPatch", who);
            return Result.DROPPED;
        }
        if (EpicFightBridge.isOutOfBattleMode(player)) {
            InputMovesetManager.debug("server: STOP - {} is not in Epic Fight mode", who);
            return Result.DROPPED;
        }
        ItemStack held = player.m_21205_();
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        String category = EpicFightBridge.weaponCategory(held);
        String style = EpicFightBridge.styleName(patch);
        if (!quiet) {
            InputMovesetManager.debug("server: item={} type={} category={} style={}",
                    itemId, EpicFightBridge.weaponType(held), category, style);
        }
        ResourceLocation weaponType = EpicFightBridge.weaponType(held);
        Optional<InputMovesetManager.MovesetEntry> found = InputMovesetManager.find(itemId, weaponType, category, style, type);
        if (found.isEmpty()) {
            if (Config.ACI_DEBUG_LOGGING.get()) {
                Aci.LOGGER.info(
                        "[ACI] server: STOP - no moveset for {} with style \"{}\". Registered: {}",
                        type, style, InputMovesetManager.describe(itemId, weaponType, category));
            }
            return Result.DROPPED;
        }
        InputMovesetManager.MovesetEntry entry = found.get();
        // This check comes after the moveset lookup, so only inputs that have a moveset can be
        // BLOCKED and buffered.
        if (!EpicFightBridge.canBasicAttack(patch)) {
            if (!quiet) {
                InputMovesetManager.debug("server: BLOCKED - canBasicAttack() is false (mid-animation or locked)");
            }
            return Result.BLOCKED;
        }
        ComboState state = STATES.computeIfAbsent(player.m_20148_(), id -> new ComboState());
        long now = player.m_9236_().m_46467_();
        // The chain continues only for the same input, item and style within the entry's reset
        // window, and only if the stored index still fits the list. Example: resetTicks 20, last
        // swing at tick 100; at tick 115 index is nextIndex, at tick 121 it restarts at 0.
        boolean continuing = state.lastInput == type
                && Objects.equals(state.lastItem, itemId)
                && Objects.equals(state.lastStyle, style)
                && now - state.lastTick <= entry.resetTicks()
                && state.nextIndex < entry.animations().size();
        int index = continuing ? state.nextIndex : 0;
        InputMovesetManager.debug("server: chain {} (lastInput={}, {} tick(s) since last swing, window {}, next={}/{})",
                continuing ? "CONTINUES" : "RESTARTS", state.lastInput,
                now - state.lastTick, entry.resetTicks(),
                state.nextIndex, entry.animations().size());
        String animationId = entry.animations().get(index);
        AssetAccessor<? extends StaticAnimation> animation = EpicFightBridge.resolve(animationId);
        if (animation == null) {
            InputMovesetManager.debug("server: STOP - animation \"{}\" did not resolve", animationId);
            if (WARNED.add(animationId)) {
                Aci.LOGGER.warn("[ACI] Animation \"{}\" did not resolve, ignoring", animationId);
            }
            // Resetting nextIndex makes the next attempt start from the first animation; lastTick
            // and lastInput stay unchanged because nothing played.
            state.nextIndex = 0;
            return Result.DROPPED;
        }
        // Speed, heavy promotion and damage arming are all set up before play is called, and
        // stamina is charged after it; the chain state below is only written once the swing has
        // played.
        EpicFightBridge.resetBasicAttackCounter(patch);
        applyComboSpeed(player, animation, entry.speed());
        if (heavy) {
            HeavyAttackManager.promoteNext(player);
        }
        ComboDamageManager.arm(player, entry.damageMultiplier(), entry.impactMultiplier());
        EpicFightBridge.play(patch, animation);
        AciStamina.chargeSwing(patch);
        InputMovesetManager.debug("server: PLAYED {} #{} ({}){}", type, index, animationId, heavy ? " heavy" : "");

        state.lastInput = type;
        state.lastItem = itemId;
        state.lastStyle = style;
        state.lastTick = now;
        state.lastAnimation = animation;
        // The index wraps, so a three-animation combo plays 0, 1, 2 and then 0 again if the chain
        // continues.
        state.nextIndex = (index + 1) % entry.animations().size();
        return Result.PLAYED;
    }

    /** Applies the combo's playback speed to the animation, or clears a previous one at a speed of 1. */
    private static void applyComboSpeed(ServerPlayer player, AssetAccessor<? extends StaticAnimation> animation, float speed) {
        // Any earlier speed is dropped first. A speed within 0.001 of 1, such as 1.0005, counts as
        // no speed, and a reset is sent only if a speed had been tracked.
        boolean hadSpeed = SPEEDS.remove(player.m_20148_()) != null;
        if (Math.abs(speed - 1.0F) < 0.001F) {
            if (hadSpeed) {
                clearComboSpeedEffects(player);
            }
            return;
        }
        ResourceLocation id = animation.registryName();
        // The speed is set locally and broadcast, and SpeedState records the start tick used by
        // the grace check.
        ComboSpeed.set(false, player.m_19879_(), id, speed);
        SPEEDS.put(player.m_20148_(), new SpeedState(animation, player.m_9236_().m_46467_()));
        // Broadcast to the player and every client tracking them.
        AciNetwork.sendToTrackingAndSelf(player, new ComboSpeedPacket(player.m_19879_(), false, id, speed));
        InputMovesetManager.debug("server: combo speed x{} applied to {}", speed, id);
    }

    private static void clearComboSpeed(ServerPlayer player) {
        // Removing the entry first means a second call sends nothing.
        if (SPEEDS.remove(player.m_20148_()) != null) {
            clearComboSpeedEffects(player);
        }
    }

    private static void clearComboSpeedEffects(ServerPlayer player) {
        // A null animation id with speed 1 is the reset form sent to clients as well as applied
        // locally.
        ComboSpeed.set(false, player.m_19879_(), null, 1.0F);
        AciNetwork.sendToTrackingAndSelf(player,
                new ComboSpeedPacket(player.m_19879_(), false, null, 1.0F));
    }

    /**
     * Removes the speed once the animation is no longer playing, the player
     * is dead or the patch is gone.
     */
    private static void tickComboSpeed(ServerPlayer player) {
        SpeedState state = SPEEDS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // Give the animation a short grace period before checking it.
        if (player.m_9236_().m_46467_() - state.startedAt() < SPEED_GRACE_TICKS) {
            return;
        }
        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        // A missing patch or a dead player counts as not playing, so the speed is cleared in those
        // cases too.
        boolean stillPlaying = patch != null && player.m_6084_()
                && patch.getAnimator().getPlayer(state.animation()).isPresent();
        if (!stillPlaying) {
            clearComboSpeed(player);
            InputMovesetManager.debug("server: combo speed cleared");
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // All per-player entries are removed together; ComboSpeed is cleared by entity id without
        // sending a packet.
        STATES.remove(event.getEntity().m_20148_());
        PENDING.remove(event.getEntity().m_20148_());
        SPEEDS.remove(event.getEntity().m_20148_());
        ComboSpeed.clear(event.getEntity().m_19879_());
    }
}
