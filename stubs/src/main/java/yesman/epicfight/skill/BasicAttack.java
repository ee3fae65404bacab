// Stand-in for Epic Fight's basic attack skill: fires BASIC_ATTACK_EVENT, then plays the weapon's next combo animation.
package yesman.epicfight.skill;

import java.util.List;

import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class BasicAttack {
    public static final AnimationVariables.Key<AssetAccessor<? extends StaticAnimation>> COMBO = new AnimationVariables.Key<>("basic_attack_combo");

    /** Returns the animation played, or null when the attack could not start. */
    public static AssetAccessor<? extends StaticAnimation> execute(ServerPlayerPatch patch) {
        if (!patch.getEntityState().canBasicAttack()) return null;
        BasicAttackEvent event = new BasicAttackEvent(patch);
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, event);
        if (event.isCanceled()) return null;
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(patch.getOriginal().m_21205_());
        List<AssetAccessor<? extends StaticAnimation>> combo = capability == null || capability.getAutoAttackMotion().isEmpty()
                ? yesman.epicfight.gameasset.Animations.autoAttacks() : capability.getAutoAttackMotion();
        SkillDataManager data = patch.getSkill(SkillSlots.BASIC_ATTACK).getDataManager();
        int counter = data.getDataValue(SkillDataKeys.COMBO_COUNTER.get());
        // The index is the counter modulo the list size and is never reset, so counters 0 to 3
        // give auto1, auto2, auto3, auto1; Epic Fight itself keeps the list's last two entries for
        // the dash and air attacks, which this stub never picks.
        AssetAccessor<? extends StaticAnimation> animation = combo.get(counter % combo.size());
        data.setDataSync(SkillDataKeys.COMBO_COUNTER.get(), counter + 1);
        patch.playAnimationSynchronized(animation, 0.0F);
        return animation;
    }
}
