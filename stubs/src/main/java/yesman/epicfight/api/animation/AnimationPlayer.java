// Stand-in for Epic Fight's AnimationPlayer: the animation on one layer and its elapsed time.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationPlayer {
    private AssetAccessor<? extends StaticAnimation> animation;
    private float elapsedTime;
    private float prevElapsedTime;

    /**
     * This always returns the same animation as getRealAnimation here; in Epic Fight it can be the
     * link animation of a transition, while getRealAnimation gives the animation that the link
     * leads to.
     */
    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return animation;
    }

    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return animation;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public float getPrevElapsedTime() {
        return prevElapsedTime;
    }

    public boolean isEmpty() {
        return animation == null;
    }

    public void play(AssetAccessor<? extends StaticAnimation> next) {
        this.animation = next;
        this.elapsedTime = 0.0F;
        this.prevElapsedTime = 0.0F;
    }

    /** Advances by 0.05 s times the animation's play speed; ends it after its total time. */
    public void tick(LivingEntityPatch<?> patch) {
        if (animation == null) return;
        StaticAnimation current = animation.get();
        prevElapsedTime = elapsedTime;
        elapsedTime += 0.05F * current.getPlaySpeed(patch, current);
        if (elapsedTime >= current.getTotalTime()) {
            terminate(patch);
        }
    }

    public void terminate(LivingEntityPatch<?> patch) {
        animation = null;
        elapsedTime = 0.0F;
        prevElapsedTime = 0.0F;
    }
}
