// Stand-in for Epic Fight's EntityState: what an entity's current animation lets it do, and the state keys animations set over time.
package yesman.epicfight.api.animation.types;

import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;

/**
 * Holds three action flags; IDLE sets only canBasicAttack. The state keys default to a SUCCESS
 * result and false.
 */
public class EntityState {
    public static final EntityState IDLE = new EntityState(false, false, true);
    public static final StateFactor<Function<DamageSource, AttackResult.ResultType>> ATTACK_RESULT =
            new StateFactor<>("attack_result", source -> AttackResult.ResultType.SUCCESS);
    public static final StateFactor<Boolean> PROJECTILE_IMPACT_RESULT = new StateFactor<>("projectile_impact_result", false);

    private final boolean inaction;
    private final boolean attacking;
    private final boolean canBasicAttack;

    public EntityState(boolean inaction, boolean attacking, boolean canBasicAttack) {
        this.inaction = inaction;
        this.attacking = attacking;
        this.canBasicAttack = canBasicAttack;
    }

    public boolean inaction() {
        return inaction;
    }

    public boolean attacking() {
        return attacking;
    }

    public boolean canBasicAttack() {
        return canBasicAttack;
    }

    public record StateFactor<T>(String name, T defaultValue) {}
}
