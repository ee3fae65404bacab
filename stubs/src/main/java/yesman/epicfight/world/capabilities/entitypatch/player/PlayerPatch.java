// Stand-in for Epic Fight's PlayerPatch: stamina, battle mode, the held skill, the event listener and the body model's yaw.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected float modelYRot;
    protected float modelYRotO;
    private float stamina;
    private boolean battleMode;
    protected HoldableSkill holdingSkill;
    private final PlayerEventListener eventListener = new PlayerEventListener();

    protected PlayerPatch(T original) {
        super(original);
        original.registerAttribute(EpicFightAttributes.MAX_STAMINA.get());
        original.registerAttribute(EpicFightAttributes.STAMINA_REGEN.get());
        this.stamina = getMaxStamina();
        this.modelYRot = original.m_146908_();
        this.modelYRotO = modelYRot;
    }

    public float getStamina() {
        return stamina;
    }

    public void setStamina(float value) {
        this.stamina = Mth.m_14036_(value, 0.0F, getMaxStamina());
    }

    /** The value the server syncs to this side, written without the setter's hooks. */
    public void syncStamina(float value) {
        this.stamina = value;
    }

    public float getMaxStamina() {
        AttributeInstance max = original.m_21051_(EpicFightAttributes.MAX_STAMINA.get());
        return max == null ? 15.0F : (float) max.m_22135_();
    }

    /** Fires SKILL_CONSUME_EVENT, then STAMINA_CONSUME_EVENT with what it leaves, then takes the amount if there is enough. */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource, float amount) {
        SkillConsumeEvent skillEvent = new SkillConsumeEvent(this, skill, resource, amount);
        eventListener.triggerEvents(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, skillEvent);
        if (skillEvent.isCanceled()) return false;
        if (skillEvent.getResourceType() != Skill.Resource.STAMINA) return true;
        StaminaConsumeEvent staminaEvent = new StaminaConsumeEvent(this, skillEvent.getAmount());
        eventListener.triggerEvents(PlayerEventListener.EventType.STAMINA_CONSUME_EVENT, staminaEvent);
        if (getStamina() < staminaEvent.getAmount()) return false;
        setStamina(getStamina() - staminaEvent.getAmount());
        return true;
    }

    /** The patch's part of the entity tick: the body model turns to the player's yaw. */
    public void tick(LivingEvent.LivingTickEvent event) {
        // Only the body yaw moves here; this stub's tick regenerates no stamina, unlike Epic
        // Fight, where stamina recovers over ticks.
        modelYRotO = modelYRot;
        modelYRot = original.m_146908_();
    }

    public float getModelYRot() {
        return modelYRot;
    }

    public float getModelYRotO() {
        return modelYRotO;
    }

    @Override
    protected float getModelYaw(float partialTicks) {
        return modelYRotO + (modelYRot - modelYRotO) * partialTicks;
    }

    public boolean isEpicFightMode() {
        return battleMode;
    }

    public void setBattleMode(boolean battleMode) {
        this.battleMode = battleMode;
    }

    public HoldableSkill getHoldingSkill() {
        return holdingSkill;
    }

    public void startHolding(HoldableSkill skill) {
        this.holdingSkill = skill;
    }

    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        // Plays the animation only on this side's animator and sends nothing to other sides,
        // unlike Epic Fight, where this call also syncs the animation to other sides.
        animator.playAnimation(animation, transitionTime);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public ClientAnimator getClientAnimator() {
        return animator instanceof ClientAnimator client ? client : null;
    }
}
