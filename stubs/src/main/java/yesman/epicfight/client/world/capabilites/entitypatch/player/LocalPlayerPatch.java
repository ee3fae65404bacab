// Stand-in for Epic Fight's LocalPlayerPatch: the local player's patch, which keeps last tick's stamina for the HUD.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;

public class LocalPlayerPatch extends AbstractClientPlayerPatch<LocalPlayer> {
    private float staminaO;
    private float synced;

    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
        this.staminaO = getMaxStamina();
        this.synced = staminaO;
    }

    public float getStaminaO() {
        return staminaO;
    }

    @Override
    public void syncStamina(float value) {
        staminaO = synced;
        synced = value;
        super.syncStamina(value);
    }
}
