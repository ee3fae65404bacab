// Stand-in for Epic Fight's take damage event: an attack reached the player, with its result (blocked or not) and whether it was parried.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class TakeDamageEvent extends PlayerEvent<ServerPlayerPatch> {
    private final DamageSource damageSource;
    private final float damage;

    protected TakeDamageEvent(ServerPlayerPatch playerpatch, DamageSource damageSource, float damage) {
        super(playerpatch);
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public float getDamage() {
        return damage;
    }

    public static class Attack extends TakeDamageEvent {
        private final AttackResult.ResultType result;
        private final boolean parried;

        public Attack(ServerPlayerPatch playerpatch, DamageSource damageSource, float damage, AttackResult.ResultType result, boolean parried) {
            super(playerpatch, damageSource, damage);
            this.result = result;
            this.parried = parried;
        }

        public AttackResult.ResultType getResult() {
            return result;
        }

        public boolean isParried() {
            return parried;
        }
    }
}
