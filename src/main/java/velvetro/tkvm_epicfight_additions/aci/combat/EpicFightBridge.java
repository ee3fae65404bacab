/*
 * Wraps the Epic Fight calls the combat code needs. These read weapon category, type and style
 * from items and patches, check battle mode and basic-attack readiness, and look up animations by
 * key. They also play an attack animation on the server and sync it to clients, and reset the
 * basic attack combo counter. Callers resolve an animation id first and then pass the accessor to
 * play, checking for null in between because resolve swallows lookup failures.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import velvetro.tkvm_epicfight_additions.aci.Aci;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.network.server.SPAnimatorControl;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

public final class EpicFightBridge {

    private EpicFightBridge() {
    }

    /**
     * Set.add returns false for a name already present, so each registry name triggers the warning
     * at most once while the set lives.
     */
    private static final Set<String> NON_BASIC_WARNED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static String weaponCategory(ItemStack stack) {
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(stack);
        if (cap != null && cap.getWeaponCategory() != null) {
            // Locale.ROOT keeps the lowercasing independent of the default locale. Null comes back
            // when there is no capability or no category.
            return cap.getWeaponCategory().toString().toLowerCase(Locale.ROOT);
        }
        return null;
    }

    public static boolean isOutOfBattleMode(Player player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        // A player with no PlayerPatch counts as out of battle mode.
        return patch == null || !patch.isEpicFightMode();
    }

    public static ServerPlayerPatch serverPatch(ServerPlayer player) {
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    public static boolean canBasicAttack(ServerPlayerPatch patch) {
        return patch.getEntityState().canBasicAttack();
    }

    public static ResourceLocation weaponType(ItemStack stack) {
        // The capability is handed to WeaponTypeTags.typeOf even when it is null.
        return WeaponTypeTags.typeOf(EpicFightCapabilities.getItemStackCapability(stack));
    }

    public static String styleName(ServerPlayerPatch patch) {
        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        if (cap == null) {
            return null;
        }
        // The style depends on the patch as well as the item, so the same main-hand item can yield
        // different names.
        Object style = cap.getStyle(patch);
        return style == null ? null : style.toString().toLowerCase(Locale.ROOT);
    }

    public static AssetAccessor<? extends StaticAnimation> resolve(String animationId) {
        try {
            // Any exception becomes a debug log and a null result rather than propagating.
            return AnimationManager.byKey(animationId);
        } catch (Exception e) {
            Aci.LOGGER.debug("[ACI] Animation lookup failed for {}: {}", animationId, e.getMessage());
            return null;
        }
    }

    public static void play(ServerPlayerPatch patch, AssetAccessor<? extends StaticAnimation> animation) {

        // This game rule decides both whether the warning below can fire and which packet kind is
        // sent.
        boolean stiff = EpicFightGameRules.STIFF_COMBO_ATTACKS
                .getRuleValue(patch.getOriginal().m_9236_());
        // Warn once per animation that a non-basic attack roots the player in non-stiff mode.
        if (!stiff && !(animation.get() instanceof BasicAttackAnimation)
                && NON_BASIC_WARNED.add(String.valueOf(animation.registryName()))) {
            Aci.LOGGER.warn(
                    "[ACI] {} is a {}, not a BasicAttackAnimation: it will root the player while it plays, "
                            + "even with stiffComboAttacks=false. Use an \"auto\" combo animation to keep movement.",
                    animation.registryName(), animation.get().getClass().getSimpleName());
        }
        // The animation starts on the server with no transition time before clients hear about it.
        patch.getAnimator().playAnimation(animation, 0.0F);
        patch.getAnimator().getVariables().put(BasicAttack.COMBO, animation, true);
        // In stiff mode a plain PLAY is sent. Otherwise a client-side play on the composite layer
        // at highest priority is sent instead.
        var packet = stiff
                ? new SPAnimatorControl(AnimatorControlPacket.Action.PLAY, animation, 0.0F, patch)
                : new SPAnimatorControl(AnimatorControlPacket.Action.PLAY_CLIENT, animation, 0.0F,
                        patch,
                        AnimatorControlPacket.Layer.COMPOSITE_LAYER, AnimatorControlPacket.Priority.HIGHEST);
        // The packet reaches every player tracking this one, plus the player itself.
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(packet,
                patch.getOriginal());
        // State is refreshed after the animation starts, so checks such as canBasicAttack see the
        // new animation.
        patch.updateEntityState();
    }

    public static void resetBasicAttackCounter(ServerPlayerPatch patch) {
        try {
            // With no basic attack container nothing is reset. Any exception is logged as a
            // warning and never reaches the caller.
            SkillContainer container = patch.getSkill(SkillSlots.BASIC_ATTACK);
            if (container != null) {
                // setDataSync writes 0 through the skill's data manager, so the next basic attack
                // begins the combo from its first step.
                container.getDataManager().setDataSync(SkillDataKeys.COMBO_COUNTER.get(), 0);
            }
        } catch (Exception e) {
            Aci.LOGGER.warn("[ACI] Could not reset the basic attack counter: {}", e.toString());
        }
    }
}
