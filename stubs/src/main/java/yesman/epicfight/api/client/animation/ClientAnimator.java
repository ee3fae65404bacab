// Stand-in for Epic Fight's client animator: the animator of a client-side entity.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }
}
