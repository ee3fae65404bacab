/*
 * Replaces Epic Fight's player stamina handling with config-driven drains and gains. Swings,
 * raising and holding a guard, blocks, sprinting, jumping, shield use and bow or crossbow drawing
 * cost stamina, while hits, parries and kills restore it. Epic Fight listeners are attached per
 * player on join, and Forge events handle ticks, shield blocks, jumps, pickups and deaths. Most
 * costs go through consume, which stamps lastConsumeTime; the START-phase tick handler reads that
 * stamp to delay and stage smooth regeneration, applies rewards queued by listeners, counts down
 * the parry grace period, and slows attacks while stamina is empty. A block that would empty
 * stamina can disarm the player, dropping a tracked weapon that is handed back if the player dies
 * before picking it up.
 */
package velvetro.tkvm_epicfight_additions.event;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.WeaponDataConfig;
import velvetro.tkvm_epicfight_additions.aci.Aci;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

@Mod.EventBusSubscriber(modid = "tkvm_epicfight_additions")
public class StaminaEvents {

    /**
     * Shared key for every normal-priority listener that onPlayerJoin registers, one per Epic
     * Fight event type.
     */
    private static final UUID STAMINA_LISTENER_ID = UUID.fromString("f47ac10b-58cc-4372-a567-0e02b2c3d479");
    /**
     * Fixed id of the exhaustion modifier, so the tick handler can detect and take off exactly its
     * own modifier without touching others.
     */
    private static final UUID EXHAUSTION_MODIFIER_UUID = UUID.fromString("e58bc21c-69dd-5483-b678-1f13c3d4e591");
    /**
     * Separate key for the guard impact listener, so it sits next to the TAKE_DAMAGE listener
     * registered under STAMINA_LISTENER_ID rather than sharing its key.
     */
    private static final UUID HIGH_PRIORITY_LISTENER_ID = UUID.fromString("a1b2c3d4-e5f6-4a5b-8c9d-0e1f2a3b4c5d");

    /**
     * Player UUID to the entity id of the weapon dropped by a disarm; cleared on pickup of that
     * entity or on death.
     */
    private static final Map<UUID, Integer> trackedDroppedWeapons = new ConcurrentHashMap<>();
    /**
     * Player UUID to remaining grace ticks after a parry; while an entry exists, consume and the
     * tick drains do nothing.
     */
    private static final Map<UUID, Integer> parryGracePeriod = new ConcurrentHashMap<>();
    /**
     * Stamina gains queued by hit and parry listeners, applied and removed on the player's next
     * START tick; a later put in the same tick overwrites an earlier one.
     */
    private static final Map<UUID, Float> pendingRewards = new ConcurrentHashMap<>();
    /**
     * Tick of the last block that was charged, used by isBlockDebounced; shared by Epic Fight
     * guard blocks and shield blocks.
     */
    private static final Map<UUID, Long> lastBlockTime = new ConcurrentHashMap<>();
    /**
     * Tick of the last stamina spend; smooth regen waits STAMINA_REGEN_DELAY_TICKS after it.
     */
    private static final Map<UUID, Long> lastConsumeTime = new ConcurrentHashMap<>();
    /**
     * Stamina seen at the end of the previous tick, used to detect drops that did not pass through
     * consume.
     */
    private static final Map<UUID, Float> lastStaminaMap = new ConcurrentHashMap<>();
    /**
     * Players charged the guard raise cost for the current hold; add returns true only on the
     * first tick of a hold.
     */
    private static final Set<UUID> guardHeld = ConcurrentHashMap.newKeySet();

    /**
     * Raised around every stamina write in this class so the STAMINA_CONSUME_EVENT listener lets
     * it through; one static flag for all players, reset straight after each write.
     */
    public static boolean isOurInternalChange = false;
    /**
     * Local player's stamina from the previous tick, shifted from clientStamina before each
     * refresh.
     */
    public static float clientStaminaO = 0.0F;
    public static float clientStamina = 0.0F;

    /**
     * Logs only when ACI_DEBUG_LOGGING is on; the {} placeholders in msg are filled from args in
     * order.
     */
    private static void dbg(String msg, Object... args) {
        if (Config.ACI_DEBUG_LOGGING.get()) {
            Aci.LOGGER.info("[STAMINA] " + msg, args);
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Listeners are attached only when m_5776_ is false; the tick handler uses the other case
        // for its local-player branch.
        if (player.m_9236_().m_5776_()) return;

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (playerPatch == null) return;

        // A basic attack charges the main-hand weapon's weight through consumeWeaponStamina.
        playerPatch.getEventListener().addEventListener(
                yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType.BASIC_ATTACK_EVENT,
                STAMINA_LISTENER_ID,
                attackEvent -> consumeWeaponStamina(player, playerPatch)
        );

        playerPatch.getEventListener().addEventListener(
                yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_ATTACK,
                STAMINA_LISTENER_ID,
                e -> {
                    if (Config.STAMINA_GAIN_ON_HIT.get()) {
                        // Only queued here; the tick handler adds it, clamped to [0, max stamina].
                        pendingRewards.put(player.m_20148_(), getHitRegain(player));
                    }
                }
        );

        playerPatch.getEventListener().addEventListener(
                yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                STAMINA_LISTENER_ID,
                e -> {
                    dbg("hit: result={} parried={} damage={} stamina={}",
                            e.getResult(), e.isParried(), e.getDamage(), playerPatch.getStamina());
                    boolean isParried = e.isParried();
                    // A parried hit is never also counted as a block, even if its result is
                    // BLOCKED.
                    boolean isBlocked = !isParried && e.getResult() == AttackResult.ResultType.BLOCKED;

                    if (isParried) {
                        if (Config.STAMINA_GAIN_ON_PARRY.get()) {
                            pendingRewards.put(player.m_20148_(), getParryReward(player));
                        }
                        // Twenty ticks of immunity: the tick handler decrements this once per tick
                        // and drops the entry when it reaches zero.
                        parryGracePeriod.put(player.m_20148_(), 20);
                    } else if (isBlocked) {
                        // A second block within 10 ticks of the last charged one is ignored
                        // entirely, including the disarm check.
                        if (isBlockDebounced(player)) {
                            dbg("block debounced");
                            return;
                        }

                        float weight = getWeaponWeight(player);
                        float penalty = blockPenalty(playerPatch, e.getDamage(), weight);

                        float currentStamina = playerPatch.getStamina();
                        // Decided before anything is spent. Example: stamina 3 and penalty 3.6
                        // give -0.6, at most 0.01, so the player is disarmed.
                        boolean shouldDisarm = (currentStamina - penalty) <= 0.01f;
                        dbg("block: penalty={} stamina={} disarm={} customDisarm={}",
                                penalty, currentStamina, shouldDisarm, Config.ENABLE_CUSTOM_DISARM.get());

                        if (shouldDisarm) {
                            // The custom sequence sets stamina to 20% of max instead of charging
                            // the penalty; the fallback charges it and plays the neutralized
                            // animation.
                            if (Config.ENABLE_CUSTOM_DISARM.get()) {
                                triggerDisarmSequence(player, playerPatch);
                            } else {
                                consume(playerPatch, penalty);
                                playerPatch.playAnimationSynchronized(yesman.epicfight.gameasset.Animations.BIPED_COMMON_NEUTRALIZED, 0);
                            }
                        } else {
                            consume(playerPatch, penalty);
                        }
                    } else if (Config.DMG_CAN_INTERRUPT_STAMINA_REGEN.get()) {
                        lastConsumeTime.put(player.m_20148_(), player.m_9236_().m_46467_());
                    }
                }
        );

        // While guarding, incoming Epic Fight damage gets a near-zero impact
        playerPatch.getEventListener().addEventListener(
                yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                HIGH_PRIORITY_LISTENER_ID,
                e -> {
                    // Only Epic Fight damage sources have their impact changed, and only while the
                    // held skill is a GuardSkill; registered with priority 10.
                    DamageSource damageSource = e.getDamageSource();
                    if (damageSource instanceof EpicFightDamageSource efSource) {
                        HoldableSkill holdingSkill = playerPatch.getHoldingSkill();
                        boolean isBlocking = holdingSkill != null && holdingSkill.asSkill() instanceof GuardSkill;
                        if (isBlocking) {
                            efSource.setBaseImpact(0.01f);
                        }
                    }
                },
                10
        );

        playerPatch.getEventListener().addEventListener(
                yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType.SKILL_CONSUME_EVENT,
                STAMINA_LISTENER_ID,
                consumeEvent -> {
                    // Epic Fight's own stamina cost is always zeroed, so this class decides the
                    // whole charge.
                    if (consumeEvent.getResourceType() == yesman.epicfight.skill.Skill.Resource.STAMINA) {
                        float nativeCost = consumeEvent.getAmount();
                        consumeEvent.setAmount(0.0F);
                        
                        // Guard, weapon innate and basic attack skills are charged elsewhere in
                        // this class (guard raise and hold costs, swing cost), so their native
                        // cost is dropped rather than paid twice.
                        if (isSkillHandledManually(consumeEvent.getSkill())) {
                            return; 
                        }
                        
                        if (nativeCost > 0) {
                            // Other skills pay their native cost through consume, so the grace
                            // period and regen delay apply to them.
                            consume(playerPatch, nativeCost);
                        }
                    }
                }
        );

        playerPatch.getEventListener().addEventListener(
                yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType.STAMINA_CONSUME_EVENT,
                STAMINA_LISTENER_ID,
                consumeEvent -> {
                    // Any stamina consumption not wrapped in isOurInternalChange is cancelled by
                    // zeroing its amount.
                    if (!isOurInternalChange) {
                        consumeEvent.setAmount(0.0F);
                    }
                }
        );
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the START phase; the steps below run in order, so drains land
        // before drop detection and regen.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.START) return;
        Player player = event.player;
        UUID playerId = player.m_20148_();
        PlayerPatch<?> basePatch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (basePatch == null) return;

        // Server stamina is not changed in this branch.
        if (player.m_9236_().m_5776_()) {
            // The previous value is kept next to the current one on the client side, for the local player only.
            if (player != net.minecraft.client.Minecraft.m_91087_().f_91074_) return;
            clientStaminaO = clientStamina;
            clientStamina = basePatch.getStamina();
            return;
        }

        if (!(basePatch instanceof ServerPlayerPatch patch)) return;

        HoldableSkill holdingSkill = patch.getHoldingSkill();
        boolean isBlocking = false;
        boolean isGuarding = false;

        if (holdingSkill != null) {
            yesman.epicfight.skill.Skill skill = holdingSkill.asSkill();
            isGuarding = skill.getCategory() == yesman.epicfight.skill.SkillCategories.GUARD;
            // Blocking covers guard and weapon innate holds; it suppresses sprint drain and regen,
            // while only guarding charges the raise cost.
            isBlocking = isGuarding || skill.getCategory() == yesman.epicfight.skill.SkillCategories.WEAPON_INNATE;

            boolean hasImmunity = parryGracePeriod.containsKey(playerId);

            // The raise cost is charged once per hold: guardHeld.add succeeds only when the player
            // was not already recorded. Example: base 2 plus weight 3 times 0.5 per weight costs
            // 3.5.
            if (patch.isEpicFightMode() && isGuarding && guardHeld.add(playerId)) {
                float raiseCost = (float)(double) Config.BLOCK_RAISE_COST.get() + getWeaponWeight(player) * (float)(double) Config.BLOCK_RAISE_COST_PER_WEIGHT.get();
                if (raiseCost > 0 && !hasImmunity) {
                    consume(patch, raiseCost);
                    dbg("guard raised: cost={} stamina={}", raiseCost, patch.getStamina());
                }
            }

            // The per-tick hold cost is written directly rather than through consume, and the
            // regen timer is stamped by hand.
            if (patch.isEpicFightMode() && isBlocking && !hasImmunity) {
                isOurInternalChange = true;
                patch.setStamina(Math.max(0, patch.getStamina() - (float)(double) Config.HOLD_BLOCK_COST.get()));
                isOurInternalChange = false;

                lastConsumeTime.put(playerId, player.m_9236_().m_46467_());
            }
        }

        if (!isGuarding) {
            // Clearing on release lets the next guard raise be charged again.
            guardHeld.remove(playerId);
        }

        // Item-use drains only apply when no Epic Fight skill is held and m_6117_ is true.
        if (patch.isEpicFightMode() && holdingSkill == null && player.m_6117_()) {
            drainItemUse(player, patch);
        }

        if (Config.ENABLE_SPRINT_DRAIN.get() && player.m_20142_() && !isBlocking) {
            boolean hasImmunity = parryGracePeriod.containsKey(playerId);
            if (patch.isEpicFightMode() && !hasImmunity) {
                float weight = getWeaponWeight(player);
                // Heavier weapons drain faster. Example: weight 2, multiplier 0.5 and 0.05 per
                // tick give 0.05 × 2.0 = 0.1 per tick.
                float sprintMultiplier = 1.0f + weight * (float)(double) Config.SPRINT_DRAIN_WEIGHT_MULTIPLIER.get();
                float sprintPenalty = (float)(double) Config.SPRINT_DRAIN_PER_TICK.get() * sprintMultiplier;

                consume(patch, sprintPenalty);
            }
        }

        float currentStamina = patch.getStamina();
        float maxStamina = patch.getMaxStamina();
        // With no record yet, max stamina is assumed, so a player below max on the first tick
        // counts as having spent.
        float lastStaminaVal = lastStaminaMap.getOrDefault(playerId, maxStamina);

        // Any drop since the previous tick, including one made outside this class, restarts the
        // regen delay.
        if (currentStamina < lastStaminaVal && !isOurInternalChange) {
            lastConsumeTime.put(playerId, player.m_9236_().m_46467_());
        }
        lastStaminaMap.put(playerId, currentStamina);

        if (Config.ENABLE_SMOOTH_STAMINA_REGEN.get() && currentStamina < maxStamina && !isBlocking) {
            long currentTick = player.m_9236_().m_46467_();
            long lastConsume = lastConsumeTime.getOrDefault(playerId, 0L);
            long ticksSince = currentTick - lastConsume;

            // Example: with a 30-tick delay, stamina last spent at tick 1000 starts regenerating
            // at tick 1030.
            if (ticksSince >= Config.STAMINA_REGEN_DELAY_TICKS.get()) {
                processSmoothRegen(player, patch, currentStamina, maxStamina, ticksSince);
            }
        }

        if (pendingRewards.containsKey(playerId)) {
            Float rewardObj = pendingRewards.remove(playerId);
            if (rewardObj != null) {
                isOurInternalChange = true;
                // Clamped to [0, max stamina]; remove is used so each reward is applied once.
                patch.setStamina(Math.max(0, Math.min(patch.getMaxStamina(), patch.getStamina() + rewardObj)));
                isOurInternalChange = false;
            }
        }

        if (parryGracePeriod.containsKey(playerId)) {
            // Decremented after the drains above have been checked against it, so a grace of 20
            // covers 20 ticks.
            int ticks = parryGracePeriod.get(playerId) - 1;
            if (ticks <= 0) {
                parryGracePeriod.remove(playerId);
            } else {
                parryGracePeriod.put(playerId, ticks);
            }
        }

        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        if (attackSpeed != null) {
            boolean hasExh = attackSpeed.m_22111_(EXHAUSTION_MODIFIER_UUID) != null;
            // The modifier is added at most once (hasExh guard) while stamina is at most 0.01 and
            // taken off once stamina rises above that. MULTIPLY_TOTAL at -0.4 scales the attribute
            // by 0.6.
            if (patch.getStamina() <= 0.01f) {
                if (!hasExh) {
                    attackSpeed.m_22118_(new AttributeModifier(EXHAUSTION_MODIFIER_UUID, "Exhaustion", -0.4, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            } else if (hasExh) {
                attackSpeed.m_22120_(EXHAUSTION_MODIFIER_UUID);
            }
        }
    }

    /**
     * Null skills are treated as not handled, so their cost is charged through consume.
     */
    private static boolean isSkillHandledManually(yesman.epicfight.skill.Skill skill) {
        if (skill == null) return false;
        return skill.getCategory() == yesman.epicfight.skill.SkillCategories.GUARD ||
               skill.getCategory() == yesman.epicfight.skill.SkillCategories.WEAPON_INNATE ||
               skill.getCategory() == yesman.epicfight.skill.SkillCategories.BASIC_ATTACK;
    }

    private static boolean isBlockDebounced(Player player) {
        long currentTick = player.m_9236_().m_46467_();
        // The default of -41 means the first block for a player is never debounced for
        // non-negative ticks. Example: blocks at ticks 100 and 105 give 5 < 10, so the second is
        // skipped and lastBlockTime stays 100; a block at 111 passes.
        long lastBlock = lastBlockTime.getOrDefault(player.m_20148_(), -41L);
        if (currentTick - lastBlock < 10) return true;
        lastBlockTime.put(player.m_20148_(), currentTick);
        return false;
    }

    /**
     * Damage is a share of max stamina, capped by MAX_BLOCK_DRAIN_PERCENTAGE, then cut by weight.
     * Example: damage 6 over 20 gives 0.3 (cap 0.5); weight 2 × 0.1 gives 0.2 reduction; max 15
     * gives 0.3 × 15 × 0.8 = 3.6.
     */
    private static float blockPenalty(ServerPlayerPatch patch, float rawDamage, float weight) {
        float damagePercentage = Math.min(rawDamage / (float)(double) Config.MAX_DAMAGE_FOR_FULL_DRAIN.get(), (float)(double) Config.MAX_BLOCK_DRAIN_PERCENTAGE.get());
        float reduction = Mth.m_14036_(weight * (float)(double) Config.BLOCK_REDUCTION_PER_WEIGHT.get(), 0, (float)(double) Config.BLOCK_REDUCTION_CAP.get());
        return damagePercentage * patch.getMaxStamina() * (1.0f - reduction);
    }

    private static void drainItemUse(Player player, ServerPlayerPatch patch) {
        ItemStack using = player.m_21211_();

        // Shield-capable items are checked first, so they never reach the bow or crossbow checks.
        if (using.canPerformAction(ToolActions.SHIELD_BLOCK)) {
            if (Config.ENABLE_SHIELD_HOLD_DRAIN.get()) {
                consume(patch, (float)(double) Config.SHIELD_HOLD_COST.get());
            }
            return;
        }

        if (using.m_41720_() instanceof BowItem) {
            if (Config.ENABLE_BOW_DRAIN.get()) {
                drainDraw(player, patch, (float)(double) Config.BOW_DRAW_COST.get());
            }
            return;
        }

        if (using.m_41720_() instanceof CrossbowItem) {
            // Crossbows drain only while m_40932_ is false for the stack.
            if (!CrossbowItem.m_40932_(using) && Config.ENABLE_CROSSBOW_DRAIN.get()) {
                drainDraw(player, patch, (float)(double) Config.CROSSBOW_LOAD_COST.get());
            }
        }
    }

    private static void drainDraw(Player player, ServerPlayerPatch patch, float cost) {
        consume(patch, cost);
        // Checked after the charge, so a draw that empties stamina triggers m_5810_ on the same
        // tick.
        if (Config.EXHAUSTION_CANCELS_DRAW.get() && patch.getStamina() <= 0.01f) {
            player.m_5810_();
        }
    }

    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOW)
    public static void onShieldBlock(net.minecraftforge.event.entity.living.ShieldBlockEvent event) {
        // LOW priority, and handlers that cancel the event earlier stop this drain.
        if (event.isCanceled() || !Config.ENABLE_SHIELD_BLOCK_DRAIN.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (playerPatch == null || !playerPatch.isEpicFightMode()) return;

        if (isBlockDebounced(player)) return;

        ItemStack shield = player.m_21211_();
        // Weight comes from the item in use, not the main hand, and the usual block penalty is
        // scaled by SHIELD_BLOCK_DRAIN_MULTIPLIER.
        float penalty = blockPenalty(playerPatch, event.getBlockedDamage(), getItemWeight(shield)) * (float)(double) Config.SHIELD_BLOCK_DRAIN_MULTIPLIER.get();

        // Decided before consume, which clamps stamina at zero.
        boolean breaks = (playerPatch.getStamina() - penalty) <= 0.01f;
        consume(playerPatch, penalty);

        if (breaks && Config.SHIELD_BREAK_ON_EXHAUSTION.get()) {
            player.m_5810_();
            if (!shield.m_41619_()) {
                player.m_36335_().m_41524_(shield.m_41720_(), Config.SHIELD_BREAK_COOLDOWN_TICKS.get());
            }
            player.m_9236_().m_7605_(player, (byte) 30);
        }
    }

    /**
     * Regen runs in three stages chosen from elapsed time. Example: delay 30, initial duration 20,
     * final delay 100: ticksSince 40 gives timeInRegen 10, initial multiplier; ticksSince 60 gives
     * base; ticksSince 120 gives final. The final stage compares ticksSince, not timeInRegen.
     */
    private static void processSmoothRegen(Player player, ServerPlayerPatch patch, float currentStamina, float maxStamina, long ticksSince) {
        AttributeInstance regenAttr = player.m_21051_(yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes.STAMINA_REGEN.get());
        if (regenAttr == null) return;

        float speedModifier = (float)(double) Config.STAMINA_BASE_SPEED_MULTIPLIER.get();
        long timeInRegen = ticksSince - Config.STAMINA_REGEN_DELAY_TICKS.get();

        if (timeInRegen < Config.STAMINA_INITIAL_SPEED_DURATION_TICKS.get()) {
            speedModifier = (float)(double) Config.STAMINA_INITIAL_SPEED_MULTIPLIER.get();
        } else if (ticksSince >= Config.STAMINA_FINAL_SPEED_DELAY_TICKS.get()) {
            speedModifier = (float)(double) Config.STAMINA_FINAL_SPEED_MULTIPLIER.get();
        }

        // The regen attribute is scaled by 0.05 per tick; a value of 1.0 with multiplier 1 adds
        // 0.05 per tick, capped at max stamina.
        float baseFlatRegen = (float) (regenAttr.m_22135_() * 0.05f);
        float finalRegenTick = baseFlatRegen * speedModifier;

        isOurInternalChange = true;
        patch.setStamina(Math.min(maxStamina, currentStamina + finalRegenTick));
        isOurInternalChange = false;
    }

    /**
     * Custom disarm sequence.
     */
    private static void triggerDisarmSequence(Player player, ServerPlayerPatch playerPatch) {
        dbg("disarm sequence entered, mainHand={}", player.m_21205_());
        ItemStack weaponStack = player.m_21205_();
        // Stamped first so regen waits its full delay after the disarm, whichever branch runs.
        lastConsumeTime.put(player.m_20148_(), player.m_9236_().m_46467_());

        if (!weaponStack.m_41619_()) {
            Item weaponItem = weaponStack.m_41720_();

            // 1. Lower the weapon and put the item on cooldown
            playerPatch.resetHolding();
            player.m_5810_();
            player.m_36335_().m_41524_(weaponItem, 80);

            // 2. Play sound effect
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    velvetro.tkvm_epicfight_additions.init.ModSounds.DISARM.get(),
                    SoundSource.PLAYERS,
                    1.0F, 1.0F);

            // 3. Spawn the floor-bound item
            ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), weaponStack.m_41777_());
            droppedItem.m_20256_(player.m_20154_().m_82490_(0.5D));
            droppedItem.m_32010_(20);
            player.m_9236_().m_7967_(droppedItem);
            // Recording the entity id lets onLivingDeath return this weapon and onItemPickup stop
            // tracking it.
            trackedDroppedWeapons.put(player.m_20148_(), droppedItem.m_19879_());

            // 4. Empty the main hand
            weaponStack.m_41764_(0);

            // 5. Drop stamina to 20%
            isOurInternalChange = true;
            // Stamina is set to 20% of max whatever it was before, rather than the block penalty
            // being charged.
            playerPatch.setStamina(playerPatch.getMaxStamina() * 0.2f);
            isOurInternalChange = false;

            // 6. Stun animation
            if (Config.PLAY_STUN_ON_DISARM.get()) {
                playerPatch.playAnimationSynchronized(yesman.epicfight.gameasset.Animations.BIPED_COMMON_NEUTRALIZED, 0);
            }
        } else {
            // 7. Empty hand: drop stamina and stun

            isOurInternalChange = true;
            playerPatch.setStamina(playerPatch.getMaxStamina() * 0.2f); // Nuke their stamina to 20%
            isOurInternalChange = false;

            playerPatch.playAnimationSynchronized(
                    yesman.epicfight.gameasset.Animations.BIPED_COMMON_NEUTRALIZED,
                    0
            );
        }
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        UUID playerId = event.getEntity().m_20148_();
        if (trackedDroppedWeapons.containsKey(playerId)) {
            // Picking up any other item leaves the tracked weapon recorded.
            if (event.getItem().m_19879_() == trackedDroppedWeapons.get(playerId)) {
                trackedDroppedWeapons.remove(playerId);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        UUID playerId = player.m_20148_();
        if (trackedDroppedWeapons.containsKey(playerId)) {
            // The entry is removed whether or not the weapon is still found.
            int entityId = trackedDroppedWeapons.remove(playerId);
            Entity droppedEntity = player.m_9236_().m_6815_(entityId);
            // The weapon is returned to the dead player only if the id still resolves to an
            // ItemEntity for which m_6084_ is true.
            if (droppedEntity instanceof ItemEntity && droppedEntity.m_6084_()) {
                ItemEntity itemEntity = (ItemEntity) droppedEntity;
                ItemStack recoveredStack = itemEntity.m_32055_().m_41777_();
                itemEntity.m_146870_();
                player.m_150109_().m_36054_(recoveredStack);
            }
        }
        // The kill reward goes to the Player returned by the damage source's m_7639_; other
        // killers get nothing.
        if (!(event.getSource().m_7639_() instanceof Player killer)) return;
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(killer, ServerPlayerPatch.class);
        if (playerPatch != null) {
            float reward = getKillReward(killer);
            isOurInternalChange = true;
            playerPatch.setStamina(Math.min(playerPatch.getMaxStamina(), playerPatch.getStamina() + reward));
            isOurInternalChange = false;
        }
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!Config.ENABLE_JUMP_DRAIN.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (playerPatch != null) {
            // Charged through consume, so jumps are free during parry grace.
            consume(playerPatch, (float)(double) Config.JUMP_COST.get());
        }
    }

    /**
     * Does nothing during parry grace; otherwise clamps at zero and restarts the regen delay.
     * Example: stamina 3 and amount 5 leave 0.
     */
    public static void consume(ServerPlayerPatch playerPatch, float amount) {
        if (parryGracePeriod.containsKey(playerPatch.getOriginal().m_20148_())) return;
        isOurInternalChange = true;
        playerPatch.setStamina(Math.max(0.0F, playerPatch.getStamina() - amount));
        isOurInternalChange = false;
        lastConsumeTime.put(playerPatch.getOriginal().m_20148_(), playerPatch.getOriginal().m_9236_().m_46467_());
    }

    private static void consumeWeaponStamina(Player player, ServerPlayerPatch patch) {
        if (!Config.STAMINA_DRAIN_ON_SWING.get()) return;
        if (!parryGracePeriod.containsKey(player.m_20148_())) {
            // A swing costs exactly the main-hand weapon's weight, 1.0 for unlisted items.
            consume(patch, getWeaponWeight(player));
        }
    }

    public static float getWeaponWeight(Player player) {
        return getItemWeight(player.m_21205_());
    }

    /**
     * Items missing from WEAPON_MAP weigh 1.0, and a non-numeric entry also falls back to 1.0.
     */
    public static float getItemWeight(ItemStack stack) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        Object val = WeaponDataConfig.WEAPON_MAP.getOrDefault(rl != null ? rl.toString() : "", 1.0);
        return val instanceof Number num ? num.floatValue() : 1.0f;
    }

    private static float getParryEffectiveness(Player player) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_());
        // Unlisted weapons have effectiveness 0, so their parry reward has no bonus.
        Object val = WeaponDataConfig.PARRY_MAP.getOrDefault(rl != null ? rl.toString() : "", 0.0);
        return val instanceof Number num ? num.floatValue() : 0.0f;
    }

    /**
     * Example: weight 2, base 1 gives 3; effectiveness 0.5 × multiplier 1 gives 50%, so the reward
     * is 3 + 1.5 = 4.5.
     */
    private static float getParryReward(Player player) {
        float weight = getWeaponWeight(player);
        float effectiveness = getParryEffectiveness(player);
        float baseReward = weight + (float)(double) Config.PARRY_REWARD_BASE.get();
        float bonusPercentage = effectiveness * (float)(double) Config.PARRY_EFFECTIVENESS_MULTIPLIER.get();
        return baseReward + (baseReward * bonusPercentage);
    }

    private static float getKillReward(Player player) {
        // Example: an unlisted weapon weighs 1.0, so a kill restores 2.5, capped at max stamina.
        return getWeaponWeight(player) + 1.5f;
    }

    private static float getHitRegain(Player player) {
        // Heavier weapons regain more per hit: base plus the main-hand weapon's weight.
        return (float)(double) Config.HIT_REGAIN_BASE.get() + getWeaponWeight(player);
    }
}
