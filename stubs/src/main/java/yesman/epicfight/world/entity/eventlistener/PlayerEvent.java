// Stand-in for Epic Fight's player event base: the patch it happened to, and cancellation.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class PlayerEvent<T extends PlayerPatch<?>> {
    private final T playerpatch;
    private boolean canceled;

    protected PlayerEvent(T playerpatch) {
        this.playerpatch = playerpatch;
    }

    public T getPlayerPatch() {
        return playerpatch;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
