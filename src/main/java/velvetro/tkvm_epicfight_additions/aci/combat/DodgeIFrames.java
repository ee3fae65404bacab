/*
 * Converts configured dodge invulnerability ticks into seconds by dividing by 20. With the limit
 * off, the window spans 0 to Float.MAX_VALUE.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import velvetro.tkvm_epicfight_additions.Config;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class DodgeIFrames {

    private DodgeIFrames() {
    }

    public static float start(LivingEntityPatch<?> patch) {
        // For example, 4 start ticks give 0.2 seconds.
        return Config.ENABLE_DODGE_IFRAME_LIMIT.get() ? Config.DODGE_IFRAME_START_TICKS.get() / 20.0F : 0.0F;
    }

    public static float end(LivingEntityPatch<?> patch) {
        return Config.ENABLE_DODGE_IFRAME_LIMIT.get() ? Config.DODGE_IFRAME_END_TICKS.get() / 20.0F
                : Float.MAX_VALUE;
    }
}
