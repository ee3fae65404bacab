// Stand-in for Epic Fight's ServerPlayerPatch: the server player's patch, with skill slots and synced animations.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.network.server.SPAnimatorControl;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);

    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
        for (SkillSlots slot : SkillSlots.values()) skills.put(slot, new SkillContainer());
    }

    public void resetHolding() {
        holdingSkill = null;
    }

    /**
     * The off hand gives null here, unlike Epic Fight, which returns the capability of the item in
     * that hand.
     */
    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EpicFightCapabilities.getItemStackCapability(original.m_21205_()) : null;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return slot instanceof SkillSlots known ? skills.get(known) : null;
    }

    /** The state is read from the animator each time, so there is nothing to refresh. */
    public void updateEntityState() {
    }

    @Override
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        super.playAnimationSynchronized(animation, transitionTime);
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(
                new SPAnimatorControl(AnimatorControlPacket.Action.PLAY, animation, transitionTime, this), original);
    }
}
