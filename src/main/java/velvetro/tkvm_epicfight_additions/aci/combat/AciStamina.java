package velvetro.tkvm_epicfight_additions.aci.combat;

import net.minecraft.world.entity.player.Player;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.event.StaminaEvents;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Stamina costs for ACI swings. The weight-based drain goes through StaminaEvents; this class only
 * supplies the per-kit numbers and the toggle checks.
 */
public final class AciStamina {
	/** Stamina at or below this counts as exhausted. */
	private static final float EXHAUSTED = 0.01F;

	private AciStamina() {
	}

	public static void chargeSwing(ServerPlayerPatch patch) {
		if (!Config.STAMINA_DRAIN_ON_SWING.get()) {
			return;
		}
		// A swing costs exactly the weapon weight, with no scaling.
		StaminaEvents.consume(patch, StaminaEvents.getWeaponWeight(patch.getOriginal()));
	}

	/**
	 * Heavy attack's charge-hold cost: the weapon weight scaled by the part of the heavy multiplier
	 * above 1.
	 */
	public static float heavyHoldCost(Player player) {
		// Worked example: a weapon weight of 4 with a multiplier of 1.5 costs 4 × 0.5 = 2. A
		// multiplier of 1 costs 0. A multiplier below 1 gives a negative cost, which
		// drainHeavyHold ignores.
		return StaminaEvents.getWeaponWeight(player) * (float) (Config.HEAVY_MAX_STAMINA_MULTIPLIER.get() - 1.0);
	}

	/** STAMINA_DRAIN_ON_SWING doubles as the toggle here, so when it is off the hold drains nothing. */
	public static void drainHeavyHold(ServerPlayerPatch patch, float amount) {
		if (!Config.STAMINA_DRAIN_ON_SWING.get() || amount <= 0.0F) {
			return;
		}
		StaminaEvents.consume(patch, amount);
	}

	/** Whether the player has stamina left above the exhausted threshold to start a heavy attack. */
	public static boolean canStartHeavy(ServerPlayerPatch patch) {
		// The comparison is strict, so a stamina of exactly 0.01 cannot start a heavy attack.
		return patch.getStamina() > EXHAUSTED;
	}
}
