package velvetro.tkvm_epicfight_additions.aci.combat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Makes attack animations use the held weapon's collider on their phase joints instead of their
 * built-in colliders.
 *
 * The phase layout is read reflectively. If that read does not come out right the whole thing
 * turns itself off and animations keep their built-in colliders.
 */
@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
@SuppressWarnings("unchecked")
public final class ColliderOverrides {
	/**
	 * Animation instances that have already been decided on, so an animation is not rewritten twice.
	 * Weak so animations that are no longer used can be collected.
	 */
	private static final Set<AttackAnimation> SEEN = Collections.newSetFromMap(new WeakHashMap<>());

	/**
	 * The {@code JointColliderPair[]} field of {@code AttackAnimation.Phase}, found reflectively once,
	 * along with the pair's joint and collider accessors.
	 */
	private static volatile Field collidersField;

	private static Method pairJoint;
	private static Method pairCollider;
	/**
	 * This is set only to true and never cleared. Once tripped, the override stays off until
	 * restart.
	 */
	private static boolean broken;

	private ColliderOverrides() {
	}

	/** Applies the override to whatever animation the player is currently playing. */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		// This early-out skips the capability lookup. apply repeats the check because it is
		// public.
		if (Config.WEAPON_COLLIDER_MODE.get() == Config.ColliderMode.OFF || broken) {
			return;
		}

		Player player = event.player;
		PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
		if (patch == null || patch.getAnimator() == null) {
			return;
		}
		AnimationPlayer playing = patch.getAnimator().getPlayerFor(null);
		if (playing == null || playing.getAnimation() == null) {
			return;
		}
		apply(playing.getAnimation().get());
	}

	public static void apply(DynamicAnimation animation) {
		if (!(animation instanceof AttackAnimation attack)) {
			return;
		}
		Config.ColliderMode mode = Config.WEAPON_COLLIDER_MODE.get();
		if (mode == Config.ColliderMode.OFF || broken) {
			return;
		}
		// Checked before resolving so each animation is only handled once.
		synchronized (SEEN) {
			// Animations are recorded as seen before the exception check and resolve. An excepted
			// animation, or one met while resolve failed, is never reconsidered, even after a
			// config change.
			if (!SEEN.add(attack)) {
				return;
			}
		}
		if (isException(attack)) {
			InputMovesetManager.debug("collider: {} keeps its built-in colliders (listed as an exception)", animation);
			return;
		}
		if (!resolve()) {
			return;
		}

		// TOOL_JOINTS replaces only pairs whose joint name starts with "tool". Any other non-OFF
		// mode replaces every pair.
		boolean toolOnly = mode == Config.ColliderMode.TOOL_JOINTS;
		int swapped = 0;
		try {
			// Swaps in place rather than filtering, so every phase keeps its indices.
			for (AttackAnimation.Phase phase : attack.phases) {
				// This edits the phase's own array. The change lasts on the animation instance for
				// everyone using it, and switching the mode later does not restore the originals.
				Object[] pairs = (Object[]) collidersField.get(phase);
				if (pairs == null) {
					continue;
				}
				for (int i = 0; i < pairs.length; i++) {
					Object pair = pairs[i];
					// Pairs without a collider of their own are left untouched.
					if (pair == null || pairCollider.invoke(pair) == null) {
						continue;
					}
					Joint joint = (Joint) pairJoint.invoke(pair);
					if (joint == null || (toolOnly && !isToolJoint(joint))) {
						continue;
					}
					// The pair keeps its joint but carries no collider of its own.
					pairs[i] = AttackAnimation.JointColliderPair.of(joint, null);
					swapped++;
				}
			}
		} catch (ReflectiveOperationException | ClassCastException | ArrayStoreException e) {
			// An unexpected layout disables the feature rather than propagating out of the caller.
			broken = true;
			Aci.LOGGER.warn("[ACI] Weapon collider override disabled, Epic Fight's phase layout is not what was expected: {}",
					e.toString());
			return;
		}
		if (swapped > 0) {
			InputMovesetManager.debug("collider: {} now uses the held weapon's collider on {} phase joint(s)",
					animation, swapped);
		}
	}

	/** Whether the joint is a tool joint, judged by its name starting with "tool". */
	private static boolean isToolJoint(Joint joint) {
		String name = joint.getName();
		// For example, "toolR" and "Tool_L" both match, because the name is lowercased first.
		return name != null && name.toLowerCase(Locale.ROOT).startsWith("tool");
	}

	/**
	 * Whether this attack is listed to keep its built-in colliders. Entries are matched against the
	 * animation's full id for a namespaced entry, or against the namespace for a bare one, and each
	 * is an exact match unless it ends in {@code *}.
	 */
	private static boolean isException(AttackAnimation animation) {
		if (animation.getAccessor() == null) {
			return false;
		}
		ResourceLocation id = animation.getAccessor().registryName();
		if (id == null) {
			return false;
		}
		String full = id.toString().toLowerCase(Locale.ROOT);
		String namespace = id.m_135827_().toLowerCase(Locale.ROOT);
		for (String raw : Config.WEAPON_COLLIDER_EXCEPTIONS.get()) {
			String entry = raw.trim().toLowerCase(Locale.ROOT);
			if (entry.isEmpty()) {
				continue;
			}
			if (entry.indexOf(':') < 0) {
				if (entry.endsWith("*")
						? namespace.startsWith(entry.substring(0, entry.length() - 1))
						: namespace.equals(entry)) {
					return true;
				}
			} else if (entry.endsWith("*")
					? full.startsWith(entry.substring(0, entry.length() - 1))
					: full.equals(entry)) {
				return true;
			}
		}
		return false;
	}

	private static boolean resolve() {
		// After the first success, this returns immediately.
		if (collidersField != null) {
			return true;
		}
		if (broken) {
			return false;
		}
		try {
			Field found = null;
			for (Field f : AttackAnimation.Phase.class.getDeclaredFields()) {
				Class<?> type = f.getType();
				if (type.isArray() && AttackAnimation.JointColliderPair.class.isAssignableFrom(type.getComponentType())) {
					f.setAccessible(true);
					found = f;
					break;
				}
			}
			// A missing accessor throws here, before the field check. Any one missing piece
			// disables the feature.
			pairJoint = find(AttackAnimation.JointColliderPair.class, Joint.class, "getFirst", "joint", "getJoint", "first");
			pairCollider = find(AttackAnimation.JointColliderPair.class, Collider.class, "getSecond", "collider", "getCollider",
					"second");
			if (found == null) {
				throw new NoSuchFieldException("no JointColliderPair[] field in AttackAnimation.Phase");
			}
			// Set last, so another thread that sees it set also sees both accessors.
			collidersField = found;
			return true;
		} catch (ReflectiveOperationException | SecurityException e) {
			broken = true;
			Aci.LOGGER.warn("[ACI] Weapon collider override disabled: {}", e.toString());
			return false;
		}
	}

	/**
	 * Finds a public no-argument method by whichever of the names exists with a fitting return type
	 * (or {@code Object}).
	 */
	private static Method find(Class<?> owner, Class<?> returns, String... names) throws NoSuchMethodException {
		for (String name : names) {
			try {
				// getMethod only sees public methods, including inherited ones.
				Method m = owner.getMethod(name);
				// Object is accepted because a generic accessor's erased return type is Object.
				if (!returns.isAssignableFrom(m.getReturnType()) && m.getReturnType() != Object.class) {
					continue;
				}
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException ignore) {
				// try the next name
			}
		}
		throw new NoSuchMethodException(owner.getSimpleName() + " has none of " + Arrays.toString(names));
	}
}
