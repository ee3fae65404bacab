// Stand-in for Epic Fight's AttackResult: how an attack ended and the damage it dealt.
package yesman.epicfight.api.utils;

public class AttackResult {
    public final ResultType resultType;
    public final float damage;

    public AttackResult(ResultType resultType, float damage) {
        this.resultType = resultType;
        this.damage = damage;
    }

    public enum ResultType { SUCCESS, MISSED, BLOCKED }
}
