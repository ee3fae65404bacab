// Stand-in for Epic Fight's SPAnimatorControl: tells clients to play or stop an animation on an entity.
package yesman.epicfight.network.server;

import net.minecraft.client.Minecraft;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class SPAnimatorControl {
    private final AnimatorControlPacket.Action action;
    private final AssetAccessor<? extends StaticAnimation> animation;
    private final float transitionTime;
    private final int entityId;
    private final AnimatorControlPacket.Layer layer;
    private final AnimatorControlPacket.Priority priority;

    public SPAnimatorControl(AnimatorControlPacket.Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTime, LivingEntityPatch<?> entitypatch) {
        this(action, animation, transitionTime, entitypatch, AnimatorControlPacket.Layer.BASE_LAYER, AnimatorControlPacket.Priority.MIDDLE);
    }

    public SPAnimatorControl(AnimatorControlPacket.Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTime,
                             LivingEntityPatch<?> entitypatch, AnimatorControlPacket.Layer layer, AnimatorControlPacket.Priority priority) {
        this.action = action;
        this.animation = animation;
        this.transitionTime = transitionTime;
        this.entityId = entitypatch.getOriginal().m_19879_();
        this.layer = layer;
        this.priority = priority;
    }

    public AnimatorControlPacket.Action getAction() {
        return action;
    }

    /** On the client: plays or stops the animation on the entity's client patch. */
    public void handleOnClient() {
        Minecraft mc = Minecraft.m_91087_();
        LivingEntityPatch<?> patch = mc.f_91073_ == null ? null
                : EpicFightCapabilities.getEntityPatch(mc.f_91073_.m_6815_(entityId), LivingEntityPatch.class);
        if (patch == null) return;
        switch (action) {
            case PLAY -> patch.getAnimator().playAnimation(animation, transitionTime);
            case PLAY_CLIENT -> patch.getAnimator().playAnimation(animation, transitionTime, layer);
            case STOP -> patch.getAnimator().stopPlaying(animation);
        }
    }
}
