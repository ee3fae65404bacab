// Stand-in for Epic Fight's EpicFightDamageSource: a hit from an animation, with a base impact and impact modifiers.
package yesman.epicfight.world.damagesource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.ValueModifier;

public class EpicFightDamageSource extends DamageSource {
    private final AssetAccessor<? extends StaticAnimation> animation;
    private float baseImpact = 1.0F;
    private final List<ValueModifier> impactModifiers = new ArrayList<>();

    public EpicFightDamageSource(String msgId, Entity attacker, AssetAccessor<? extends StaticAnimation> animation) {
        super(msgId, attacker, attacker);
        this.animation = animation;
    }

    public AssetAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }

    public void setBaseImpact(float baseImpact) {
        this.baseImpact = baseImpact;
    }

    public float getBaseImpact() {
        return baseImpact;
    }

    public void attachImpactModifier(ValueModifier modifier) {
        impactModifiers.add(modifier);
    }

    /** The base impact with every attached modifier applied. */
    public float getImpact() {
        float impact = baseImpact;
        for (ValueModifier modifier : impactModifiers) impact = modifier.apply(impact);
        return impact;
    }
}
