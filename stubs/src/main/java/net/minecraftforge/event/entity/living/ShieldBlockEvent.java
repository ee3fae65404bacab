// Stand-in for Forge's ShieldBlockEvent: a raised shield is about to block damage.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ShieldBlockEvent extends LivingEvent {
    private final DamageSource source;
    /**
     * Fixed here; Forge's event lets handlers change it through setBlockedDamage.
     */
    private final float blockedDamage;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blockedDamage) {
        super(blocker);
        this.source = source;
        this.blockedDamage = blockedDamage;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
