// Stand-in for Epic Fight's deal damage events: the player's attack lands (Attack), then its damage is applied (Hurt).
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public class DealDamageEvent extends PlayerEvent<ServerPlayerPatch> {
    private final LivingEntity target;
    private final EpicFightDamageSource damageSource;

    protected DealDamageEvent(ServerPlayerPatch playerpatch, LivingEntity target, EpicFightDamageSource damageSource) {
        super(playerpatch);
        this.target = target;
        this.damageSource = damageSource;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public EpicFightDamageSource getDamageSource() {
        return damageSource;
    }

    public static class Attack extends DealDamageEvent {
        public Attack(ServerPlayerPatch playerpatch, LivingEntity target, EpicFightDamageSource damageSource) {
            super(playerpatch, target, damageSource);
        }
    }

    public static class Hurt extends DealDamageEvent {
        private final LivingHurtEvent forgeEvent;

        public Hurt(ServerPlayerPatch playerpatch, LivingEntity target, EpicFightDamageSource damageSource, LivingHurtEvent forgeEvent) {
            super(playerpatch, target, damageSource);
            this.forgeEvent = forgeEvent;
        }

        public LivingHurtEvent getForgeEvent() {
            return forgeEvent;
        }
    }
}
