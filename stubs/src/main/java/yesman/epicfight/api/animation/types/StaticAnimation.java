// Stand-in for Epic Fight's StaticAnimation: a registered animation with properties, a state spectrum, and a pose hook.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    protected final StateSpectrum.Blueprint stateSpectrumBlueprint = new StateSpectrum.Blueprint();
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    private final StateSpectrum stateSpectrum = new StateSpectrum();
    private final Map<AnimationProperty.StaticAnimationProperty<?>, Object> properties = new HashMap<>();

    public StaticAnimation(float totalTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this.totalTime = totalTime;
        this.accessor = accessor;
        this.armature = armature;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAccessor() {
        return accessor;
    }

    public int getId() {
        return accessor == null ? -1 : accessor.id();
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty.StaticAnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    public <V> StaticAnimation addProperty(AnimationProperty.StaticAnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    /** Called once after registration: the state spectrum is built from the blueprint. */
    public void postInit() {
        stateSpectrum.readFrom(stateSpectrumBlueprint);
    }

    /** A state's value for the patch at a time of this animation, or the state's default. */
    public <T> T getState(EntityState.StateFactor<T> factor, LivingEntityPatch<?> patch, float time) {
        return stateSpectrum.getState(factor, patch, time);
    }

    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0F;
    }

    /** Lets the animation change the pose at a time; the bind pose stays as it is here. */
    public void modifyPose(DynamicAnimation animation, Pose pose, LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
    }

    @Override
    public String toString() {
        return accessor == null ? getClass().getSimpleName() : accessor.registryName().toString();
    }
}
