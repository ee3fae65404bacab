// Stand-in for Epic Fight's stamina consume event: stamina is about to be spent; listeners may change the amount.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class StaminaConsumeEvent extends PlayerEvent<PlayerPatch<?>> {
    private float amount;

    public StaminaConsumeEvent(PlayerPatch<?> playerpatch, float amount) {
        super(playerpatch);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
