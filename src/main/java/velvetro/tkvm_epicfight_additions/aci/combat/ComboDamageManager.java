package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Applies the input moveset's combat numbers to swings:
 *
 *   {@code damage} multiplies the hit's final damage.
 *   {@code impact} is attached as an impact modifier to the EpicFightDamageSource the attack deals.
 *
 * A swing is armed when it starts and bound to the animation that begins right after; only hits
 * from that animation are scaled.
 */
@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public final class ComboDamageManager {
    /** Listener key used by event listener. */
    private static final UUID LISTENER_ID = UUID.fromString("c9e3a9d4-5b6f-4a7c-9d8e-3f4a5b6c7d8e");

    private static final class Armed {
        /** Damage multiplier. */
        final float multiplier;

        /** Impact multiplier. */
        final float impact;
        /** Game tick the swing was armed on. */
        final long armedAt;
        /** The animation this swing is bound to, set in onBegin. */
        StaticAnimation animation;

        Armed(float multiplier, float impact, long armedAt) {
            this.multiplier = multiplier;
            this.impact = impact;
            this.armedAt = armedAt;
        }
    }

    /**
     * One entry per player. It stays until the next arm, a different animation beginning, or
     * logout, so several hits from the bound animation are all scaled.
     */
    private static final Map<UUID, Armed> ARMED = new HashMap<>();

    /**
     * Patches currently hooked up to this manager's event listeners, keyed on the patch rather than
     * the player. Weak so a patch whose player logged out doesn't leak.
     */
    private static final Set<ServerPlayerPatch> HOOKED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Damage sources that already have an impact modifier attached. Weak, so the entries go away
     * with the sources.
     */
    private static final Set<EpicFightDamageSource> IMPACT_APPLIED = Collections.newSetFromMap(new WeakHashMap<>());

    private ComboDamageManager() {
    }

    /** Arms {@code multiplier} for the swing the player just started, with no impact scaling. */
    public static void arm(ServerPlayer player, float multiplier) {
        arm(player, multiplier, 1.0F);
    }

    /**
     * Arms the swing the player just started: {@code multiplier} scales damage and {@code impact}
     * scales stagger. When both are 1, or the feature is off, the player is disarmed instead.
     */
    public static void arm(ServerPlayer player, float multiplier, float impact) {
        // Values within 0.001 of 1 count as neutral. For example, 1.0005 is treated as 1.
        boolean noDamage = Math.abs(multiplier - 1.0F) < 0.001F;
        boolean noImpact = Math.abs(impact - 1.0F) < 0.001F;
        // Disarming here stops an earlier swing's numbers from carrying over to this one.
        if (!Config.ENABLE_COMBO_DAMAGE_MODIFIERS.get() || (noDamage && noImpact)) {
            ARMED.remove(player.m_20148_()); // clears any earlier arming
            return;
        }
        // The game time stored here is what onBegin's one-tick binding window measures from.
        ARMED.put(player.m_20148_(), new Armed(multiplier, impact, player.m_9236_().m_46467_()));
    }

    private static void armForLeftClick(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        ItemStack held = player.m_21205_();
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        ResourceLocation type = EpicFightBridge.weaponType(held);
        String category = EpicFightBridge.weaponCategory(held);
        String style = EpicFightBridge.styleName(patch);
        float multiplier = InputMovesetManager.findDamage(item, type, category, style, InputType.LMB);
        float impact = InputMovesetManager.findImpact(item, type, category, style, InputType.LMB);
        arm(player, multiplier, impact);
    }

    /** Attaches this manager's BASIC_ATTACK/ANIMATION_BEGIN/DEAL_DAMAGE_EVENT_ATTACK listeners to the patch. */
    private static void hook(ServerPlayerPatch patch) {
        // HOOKED is keyed on patch identity, so a new patch for the same player gets hooked again.
        // All three listeners share LISTENER_ID.
        if (!HOOKED.add(patch)) {
            return;
        }
        PlayerEventListener listener = patch.getEventListener();
        // Each basic attack re-arms from the moveset's LMB numbers, which replaces or clears the
        // previous arming.
        listener.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, LISTENER_ID, event -> armForLeftClick(patch));
        listener.addEventListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, LISTENER_ID,
                event -> onBegin(patch, event.getAnimation()));
        listener.addEventListener(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_ATTACK, LISTENER_ID,
                event -> onAttack(patch, event));
    }

    /**
     * Attaches the armed impact multiplier to the damage source of a hit from the bound animation,
     * once per source.
     */
    private static void onAttack(ServerPlayerPatch patch, DealDamageEvent.Attack event) {
        Armed armed = ARMED.get(patch.getOriginal().m_20148_());
        // An impact of 1 needs no modifier.
        if (armed == null || armed.animation == null || Math.abs(armed.impact - 1.0F) < 0.001F) {
            return;
        }
        EpicFightDamageSource source = event.getDamageSource();
        // The comparison is by instance, so only hits from the exact bound animation qualify.
        if (source.getAnimation() == null || source.getAnimation().get() != armed.animation) {
            return;
        }
        // If this source is seen again, the impact is not multiplied a second time.
        if (!IMPACT_APPLIED.add(source)) {
            return; // already carries a modifier
        }
        source.attachImpactModifier(ValueModifier.multiplier(armed.impact));
        InputMovesetManager.debug("input impact: x{} attached", armed.impact);
    }

    /**
     * Binds the armed swing to the first animation that begins within a tick of arming. A different
     * animation beginning later disarms the player.
     */
    private static void onBegin(ServerPlayerPatch patch, StaticAnimation animation) {
        ServerPlayer player = patch.getOriginal();
        Armed armed = ARMED.get(player.m_20148_());
        if (armed == null) {
            return;
        }
        // Worked example: armed at tick 100, an animation beginning at tick 100 or 101 binds. One
        // beginning at tick 102 or later does not bind, and because it differs from the unset
        // binding, it disarms.
        boolean fresh = armed.animation == null && player.m_9236_().m_46467_() - armed.armedAt <= 1;
        if (fresh) {
            // Once bound, the same animation beginning again leaves the arming in place.
            armed.animation = animation;
        } else if (armed.animation != animation) {
            // A different move replaced the one that was armed.
            ARMED.remove(player.m_20148_());
        }
    }

    /**
     * Scales the damage of a hit from the bound animation. Runs at the lowest priority, so the
     * multiplier applies to the amount after other handlers have run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only Epic Fight damage sources caused by a server player are considered.
        if (!(event.getSource() instanceof EpicFightDamageSource source) || !(source.m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        Armed armed = ARMED.get(player.m_20148_());
        if (armed == null || armed.animation == null) {
            return;
        }
        if (source.getAnimation() == null || source.getAnimation().get() != armed.animation) {
            return;
        }
        if (Math.abs(armed.multiplier - 1.0F) < 0.001F) {
            return; // multiplier 1 = nothing to scale
        }
        // Worked example: 8 damage left by earlier handlers times 1.25 gives 10.
        event.setAmount(event.getAmount() * armed.multiplier);
        InputMovesetManager.debug("input damage: x{} applied, final damage {}", armed.multiplier, event.getAmount());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Hooks the current patch; hook returns right away once a patch is already in HOOKED.
        ServerPlayerPatch patch = EpicFightBridge.serverPatch(player);
        // The patch may not exist yet, so hooking is retried every tick until it does.
        if (patch != null) {
            hook(patch);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // HOOKED is not cleared here; its weak keys let the old patch go.
        ARMED.remove(event.getEntity().m_20148_());
    }
}
