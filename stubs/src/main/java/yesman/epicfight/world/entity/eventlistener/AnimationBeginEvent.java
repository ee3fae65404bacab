// Stand-in for Epic Fight's animation begin event: an animation starts on a server player.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class AnimationBeginEvent extends PlayerEvent<ServerPlayerPatch> {
    private final StaticAnimation animation;

    public AnimationBeginEvent(ServerPlayerPatch playerpatch, StaticAnimation animation) {
        super(playerpatch);
        this.animation = animation;
    }

    public StaticAnimation getAnimation() {
        return animation;
    }
}
