package velvetro.tkvm_epicfight_additions.animation;

import yesman.epicfight.api.animation.property.AnimationProperty;

/**
 * Holds static property keys for animations; it keeps no instance state.
 */
public class ModAnimationProperties {

    /** Whether the animation ignores the vertical aim direction. */
    public static final AnimationProperty.StaticAnimationProperty<Boolean> IGNORE_VERTICAL_AIM = new AnimationProperty.StaticAnimationProperty();

}
