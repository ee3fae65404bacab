package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.network.AciNetwork;
import velvetro.tkvm_epicfight_additions.aci.network.CancelSwingPacket;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.network.server.SPAnimatorControl;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Gets the attack animation out of the way on a block.
 *
 * The swing is not stopped at the block itself; it is marked and stopped at the end of the
 * player's next server tick.
 */
@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public final class BlockRecovery {
	/** Swings to stop at tick end, keyed by player, holding the animation that was playing when it was marked. */
	private static final Map<UUID, AssetAccessor<? extends StaticAnimation>> PENDING = new HashMap<>();

	private BlockRecovery() {
	}

	/**
	 * Marks the swing a block landed on. Safe to call more than once for one block, since marking
	 * just overwrites the same entry.
	 */
	public static void onBlocked(LivingEntityPatch<?> attacker, String how) {
		InputMovesetManager.debug("block recovery: hook fired via {} for {}", how, attacker.getClass().getSimpleName());
		if (!Config.CANCEL_SWING_ON_BLOCKED.get()) {
			InputMovesetManager.debug("block recovery: skipped, cancelSwingOnBlocked is off");
			return;
		}
		if (!(attacker instanceof ServerPlayerPatch patch)) {
			InputMovesetManager.debug("block recovery: skipped, attacker is not a server player");
			return;
		}

		AssetAccessor<? extends StaticAnimation> playing = patch.getAnimator().getPlayerFor(null).getRealAnimation();

		if (playing == null || !(playing.get() instanceof AttackAnimation)) {
			InputMovesetManager.debug("block recovery: skipped, current animation {} is not an attack animation",
					playing == null ? null : playing.registryName());
			return;
		}
		if (!inScope(playing)) {
			InputMovesetManager.debug("block recovery: {} ignored ({}), outside swingCancelNamespaces", playing.registryName(), how);
			return;
		}

		// The map is keyed by player, so a second mark before tick end replaces the first. At most
		// one swing per player is pending.
		PENDING.put(patch.getOriginal().m_20148_(), playing);
		InputMovesetManager.debug("block recovery: {} marked via {}", playing.registryName(), how);
	}

	/**
	 * Whether this attack animation's namespace is one the config wants cancelled.
	 * An empty list allows every namespace.
	 */
	private static boolean inScope(AssetAccessor<? extends StaticAnimation> animation) {
		List<? extends String> allowed = Config.SWING_CANCEL_NAMESPACES.get();
		if (allowed.isEmpty()) {
			return true;
		}
		ResourceLocation name = animation.registryName();
		// With a non-empty list, an animation without a registry name is never in scope. The
		// namespace must match an entry exactly.
		return name != null && allowed.contains(name.m_135827_());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the server-side END phase is handled, so a pending entry is processed once per
		// server tick.
		if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER
				|| !(event.player instanceof ServerPlayer player)) {
			return;
		}
		// The entry is removed before any other check. Each mark is acted on at most once, even
		// when there is no patch or the stop fails.
		AssetAccessor<? extends StaticAnimation> animation = PENDING.remove(player.m_20148_());
		if (animation == null) {
			return;
		}

		ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
		if (patch == null) {
			return;
		}

		// stopPlaying reports whether the marked animation was actually stopped.
		boolean stopped = patch.getAnimator().stopPlaying(animation);
		if (stopped) {
			// Packets are sent only after a real stop, so clients are never told to stop something
			// the server kept playing.
			EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(
					new SPAnimatorControl(AnimatorControlPacket.Action.STOP, animation, 0.0F, patch), player);
			// Also tell the player's own client that this swing was cancelled.
			AciNetwork.sendTo(player, new CancelSwingPacket(animation.get().getId()));
		}
		InputMovesetManager.debug("block recovery: {} cancelled (stopped={})", animation.registryName(), stopped);
	}

	/** Marks the current attack swing for cancelling, same tick-end mechanism as a block. */
	public static boolean requestCancel(ServerPlayerPatch patch, String why) {
		AssetAccessor<? extends StaticAnimation> playing = patch.getAnimator().getPlayerFor(null).getRealAnimation();
		// These are the same checks as onBlocked, but skips are not logged. The return value tells
		// the caller whether a mark was made.
		if (playing != null && playing.get() instanceof AttackAnimation && inScope(playing)) {
			PENDING.put(patch.getOriginal().m_20148_(), playing);
			InputMovesetManager.debug("block recovery: {} marked via {}", playing.registryName(), why);
			return true;
		}
		return false;
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Without this, the entry would sit in the map until the player ticks again after
		// rejoining.
		PENDING.remove(event.getEntity().m_20148_());
	}
}
