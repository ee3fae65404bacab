// Stand-in for Epic Fight's LivingEntityPatch: an entity's animator, armature, model matrix and attack hooks.
package yesman.epicfight.world.capabilities.entitypatch;

import org.joml.Matrix4f;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.gameasset.Armatures;

public abstract class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final Animator animator;
    private AttackResult lastAttackResult;

    protected LivingEntityPatch(T original) {
        this.original = original;
        this.animator = original.m_9236_().m_5776_() ? new ClientAnimator(this) : new Animator(this);
    }

    public T getOriginal() {
        return original;
    }

    public Animator getAnimator() {
        return animator;
    }

    public EntityState getEntityState() {
        return animator.getEntityState();
    }

    public Armature getArmature() {
        return Armatures.BIPED.get();
    }

    protected float getModelYaw(float partialTicks) {
        return original.m_146908_();
    }

    /** Model space (facing +z) turned to the body's yaw. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        return new OpenMatrix4f(new Matrix4f().rotationY((float) Math.toRadians(180.0F - getModelYaw(partialTicks))));
    }

    /** The pitch attacks aim along: the entity's own. */
    public float getAttackDirectionPitch() {
        return original.m_146909_();
    }

    /** Called when an attack of this entity is blocked by a guard or a parry. */
    public void onAttackBlocked(DamageSource damageSource, LivingEntityPatch<?> opponent) {
    }

    public void setLastAttackResult(AttackResult attackResult) {
        this.lastAttackResult = attackResult;
    }

    public AttackResult getLastAttackResult() {
        return lastAttackResult;
    }
}
