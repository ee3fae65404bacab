// Stand-in for Epic Fight's animator: one player per layer, advanced each tick; the base layer drives the entity state.
package yesman.epicfight.api.animation;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final Map<AnimatorControlPacket.Layer, AnimationPlayer> layers = new EnumMap<>(AnimatorControlPacket.Layer.class);
    private final AnimationVariables variables = new AnimationVariables();
    private Pose currentPose = new Pose();

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
        for (AnimatorControlPacket.Layer layer : AnimatorControlPacket.Layer.values()) {
            layers.put(layer, new AnimationPlayer());
        }
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        playAnimation(animation, transitionTime, AnimatorControlPacket.Layer.BASE_LAYER);
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime, AnimatorControlPacket.Layer layer) {
        // transitionTime is ignored, so the new animation starts at once with no blend; Epic Fight
        // builds a transition from the current pose over that time.
        layers.get(layer).play(animation);
        if (entitypatch instanceof ServerPlayerPatch serverPatch) {
            serverPatch.getEventListener().triggerEvents(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT,
                    new AnimationBeginEvent(serverPatch, animation.get()));
        }
    }

    /** The layer playing this animation; for null or an animation not playing, the base layer. */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return getPlayer(animation).orElse(layers.get(AnimatorControlPacket.Layer.BASE_LAYER));
    }

    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation == null) return Optional.empty();
        return layers.values().stream().filter(p -> !p.isEmpty() && p.getRealAnimation().equals(animation)).findFirst();
    }

    public AnimationPlayer getLayer(AnimatorControlPacket.Layer layer) {
        return layers.get(layer);
    }

    public boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        Optional<AnimationPlayer> player = getPlayer(animation);
        player.ifPresent(p -> p.terminate(entitypatch));
        return player.isPresent();
    }

    public AnimationVariables getVariables() {
        return variables;
    }

    /** The armature's pose now: the bind pose, changed by the composite layer's animation, else the base layer's. */
    public Pose getPose(float partialTicks) {
        Pose pose = new Pose();
        Armature armature = entitypatch.getArmature();
        if (armature != null) armature.getJoints().forEach(joint -> pose.putJointData(joint.getName(), JointTransform.empty()));
        // Only one layer shapes the pose, the composite layer if it is playing and otherwise the
        // base layer; Epic Fight blends the layers together through their joint masks.
        AnimationPlayer base = layers.get(AnimatorControlPacket.Layer.COMPOSITE_LAYER);
        if (base.isEmpty()) base = layers.get(AnimatorControlPacket.Layer.BASE_LAYER);
        if (!base.isEmpty()) {
            StaticAnimation animation = base.getRealAnimation().get();
            float time = base.getPrevElapsedTime() + (base.getElapsedTime() - base.getPrevElapsedTime()) * partialTicks;
            animation.modifyPose(animation, pose, entitypatch, time, partialTicks);
        }
        return pose;
    }

    /** The pose computed on the last tick. */
    public Pose getCurrentPose() {
        return currentPose;
    }

    public void tick() {
        layers.values().forEach(player -> player.tick(entitypatch));
        currentPose = getPose(1.0F);
    }

    /** The entity state that the base layer's animation gives at its current time. */
    public EntityState getEntityState() {
        AnimationPlayer base = layers.get(AnimatorControlPacket.Layer.BASE_LAYER);
        if (base.isEmpty()) return EntityState.IDLE;
        StaticAnimation animation = base.getRealAnimation().get();
        // Only the first phase of an attack animation is read here; Epic Fight takes the state
        // from the animation's own state spectrum at that time.
        if (animation instanceof AttackAnimation attack && attack.phases.length > 0) {
            float time = base.getElapsedTime();
            AttackAnimation.Phase phase = attack.phases[0];
            return new EntityState(true, time >= phase.preDelay && time < phase.contact, time >= phase.contact);
        }
        return new EntityState(true, false, false);
    }

}
