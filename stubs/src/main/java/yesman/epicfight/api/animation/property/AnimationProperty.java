// Stand-in for Epic Fight's AnimationProperty: typed keys for animation properties.
package yesman.epicfight.api.animation.property;

public class AnimationProperty<T> {
    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        /** A function replacing the play speed; only its presence is read here. */
        public static final StaticAnimationProperty<Object> PLAY_SPEED_MODIFIER = new StaticAnimationProperty<>();

        public StaticAnimationProperty() {
        }
    }

    public static class AttackAnimationProperty<T> extends AnimationProperty<T> {
        /** How much of the attack speed above or below the basis changes the play speed. */
        public static final AttackAnimationProperty<Float> ATTACK_SPEED_FACTOR = new AttackAnimationProperty<>();
        /** The attack speed at which the animation plays at speed 1. */
        public static final AttackAnimationProperty<Float> BASIS_ATTACK_SPEED = new AttackAnimationProperty<>();
    }
}
