package velvetro.tkvm_epicfight_additions;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Builds one ForgeConfigSpec in the static block. Each public final field is the handle through
 * which other code reads its value. Sections follow the push/pop order in the static block.
 */
public class Config {

    /**
     * defineEnum stores the constant's name in the file, so renaming a constant here or in
     * ColliderMode leaves existing files holding a name that no longer matches.
     */
    public enum HeavyMode { ALL, ALLOWLIST, NONE }
    /**
     * Static initializers run in textual order, so this builder has to stay above the static block
     * that defines every value through it.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    // Stamina
    public static final ForgeConfigSpec.BooleanValue STAMINA_DRAIN_ON_SWING;
    public static final ForgeConfigSpec.BooleanValue STAMINA_GAIN_ON_HIT;
    public static final ForgeConfigSpec.DoubleValue HIT_REGAIN_BASE;
    public static final ForgeConfigSpec.BooleanValue STAMINA_GAIN_ON_PARRY;
    public static final ForgeConfigSpec.DoubleValue PARRY_REWARD_BASE;
    public static final ForgeConfigSpec.DoubleValue PARRY_EFFECTIVENESS_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue DMG_CAN_INTERRUPT_STAMINA_REGEN;

    public static final ForgeConfigSpec.BooleanValue ENABLE_JUMP_DRAIN;
    public static final ForgeConfigSpec.DoubleValue JUMP_COST;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SPRINT_DRAIN;
    public static final ForgeConfigSpec.DoubleValue SPRINT_DRAIN_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue SPRINT_DRAIN_WEIGHT_MULTIPLIER;


    public static final ForgeConfigSpec.BooleanValue ENABLE_SMOOTH_STAMINA_REGEN;
    public static final ForgeConfigSpec.IntValue STAMINA_REGEN_DELAY_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAMINA_INITIAL_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue STAMINA_INITIAL_SPEED_DURATION_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAMINA_BASE_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue STAMINA_FINAL_SPEED_DELAY_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAMINA_FINAL_SPEED_MULTIPLIER;

    // Combat

    public static final ForgeConfigSpec.BooleanValue DISABLE_SWEEP_ATTACKS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CUSTOM_CRITS;
    public static final ForgeConfigSpec.BooleanValue DISABLE_VANILLA_CRITS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_VERTICAL_AIM;

    public static final ForgeConfigSpec.IntValue MAX_STUN_TICKS;

    // Swing limits
    // On blocked or parried, end the swing so the player can guard right away.
    public static final ForgeConfigSpec.BooleanValue CANCEL_SWING_ON_BLOCKED;

    // When the blade meets a wall or ceiling, end the strike's remaining phases.
    // Also when an aimed-down blade reaches the ground.
    public static final ForgeConfigSpec.BooleanValue CANCEL_SWING_ON_TERRAIN;

    // Which animation namespaces those cancels apply to.
    // An empty list matches all attack animations.
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SWING_CANCEL_NAMESPACES;

    // Cap how fast the character turns to face the aim point during an attack.
    // The camera is untouched, so the mouse still turns it freely.
    public static final ForgeConfigSpec.BooleanValue ENABLE_ATTACK_TURN_CAP;

    // Max body turn per tick (20 ticks per second), in degrees.
    public static final ForgeConfigSpec.DoubleValue ATTACK_TURN_CAP_DEGREES;

    public static final ForgeConfigSpec.DoubleValue MAX_UP_ATTACK_ANGLE;

    public static final ForgeConfigSpec.DoubleValue MAX_DOWN_ATTACK_ANGLE;

    // Dodge i-frames: trim Epic Fight dodge invulnerability, normally the whole animation, into
    // a shorter, tunable window. Knockdown wake-ups are unaffected.
    public static final ForgeConfigSpec.BooleanValue ENABLE_DODGE_IFRAME_LIMIT;
    public static final ForgeConfigSpec.IntValue DODGE_IFRAME_START_TICKS;
    public static final ForgeConfigSpec.IntValue DODGE_IFRAME_END_TICKS;

    // Block Mechanics

    public static final ForgeConfigSpec.DoubleValue HOLD_BLOCK_COST;

    // Stamina cost for pulling a weapon guard up, separate from the per tick hold drain.
    public static final ForgeConfigSpec.DoubleValue BLOCK_RAISE_COST;

    // Extra raise cost per point of weapon weight.
    // A heavy blade costs more to bring up.
    // Total = blockRaiseCost + weight * blockRaiseCostPerWeight.
    public static final ForgeConfigSpec.DoubleValue BLOCK_RAISE_COST_PER_WEIGHT;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CUSTOM_DISARM;
    public static final ForgeConfigSpec.BooleanValue PLAY_STUN_ON_DISARM;

    public static final ForgeConfigSpec.DoubleValue BLOCK_BASE_IMPACT;

    public static final ForgeConfigSpec.DoubleValue BLOCK_NEGATION_CAP;

    public static final ForgeConfigSpec.DoubleValue MAX_DAMAGE_FOR_FULL_DRAIN;

    public static final ForgeConfigSpec.DoubleValue MAX_BLOCK_DRAIN_PERCENTAGE;

    public static final ForgeConfigSpec.DoubleValue BLOCK_REDUCTION_PER_WEIGHT;

    public static final ForgeConfigSpec.DoubleValue BLOCK_REDUCTION_CAP;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SHIELD_HOLD_DRAIN;

    // Stamina drained per tick while a shield is up.
    public static final ForgeConfigSpec.DoubleValue SHIELD_HOLD_COST;


    public static final ForgeConfigSpec.BooleanValue ENABLE_SHIELD_BLOCK_DRAIN;

    public static final ForgeConfigSpec.DoubleValue SHIELD_BLOCK_DRAIN_MULTIPLIER;

    // When a shield block would empty your stamina, knock the shield down like an axe would.
    public static final ForgeConfigSpec.BooleanValue SHIELD_BREAK_ON_EXHAUSTION;

    // Ticks a knocked-down shield stays unraisable. Axe hits use 100 ticks.
    public static final ForgeConfigSpec.IntValue SHIELD_BREAK_COOLDOWN_TICKS;

    // Ranged Weapons

    public static final ForgeConfigSpec.BooleanValue ENABLE_BOW_DRAIN;
    public static final ForgeConfigSpec.DoubleValue BOW_DRAW_COST;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CROSSBOW_DRAIN;
    public static final ForgeConfigSpec.DoubleValue CROSSBOW_LOAD_COST;

    // Running out of stamina cancels an in progress bow draw or crossbow load.
    public static final ForgeConfigSpec.BooleanValue EXHAUSTION_CANCELS_DRAW;

    // Scroll Combos

    // Scroll combos: scroll up/down starts chains declared in input_combos.
    // Each costs one swing of stamina.
    public static final ForgeConfigSpec.BooleanValue ENABLE_SCROLL_COMBOS;

    // Ticks to wait between scroll inputs.
    // A single notch can fire several events.
    public static final ForgeConfigSpec.IntValue SCROLL_COOLDOWN_TICKS;

    // A scroll fired too early to chain waits up to this many ticks for the current attack's cancel window.
    // 0 drops the input instead.
    public static final ForgeConfigSpec.IntValue SCROLL_INPUT_BUFFER_TICKS;

    // Apply each combo mapping's damage_multiplier and impact_multiplier (lmb, scroll_up, scroll_down).
    public static final ForgeConfigSpec.BooleanValue ENABLE_COMBO_DAMAGE_MODIFIERS;

    // Heavy Attacks

    // Heavy attacks: the user draws the weapon back, holds to add weight, then releases into the swing.
    // Started only from the heavy key + attack. Drawing and holding cost stamina on top of the swing's
    // own base cost; the drain and damage grow from no extra hold up to the full hold.
    public static final ForgeConfigSpec.BooleanValue ENABLE_HEAVY_ATTACKS;

    // Flat ticks added to the weapon's own windup.
    public static final ForgeConfigSpec.IntValue HEAVY_EXTRA_WINDUP_TICKS;

    public static final ForgeConfigSpec.IntValue HEAVY_MIN_WINDUP_TICKS;

    // How long you can hold the drawn pose for full charge.
    public static final ForgeConfigSpec.IntValue HEAVY_MAX_HOLD_TICKS;

    // How far into the windup the drawn pose sits.
    public static final ForgeConfigSpec.DoubleValue HEAVY_HOLD_POSE_FRACTION;

    // Damage multiplier with no extra hold.
    public static final ForgeConfigSpec.DoubleValue HEAVY_DAMAGE_MULTIPLIER;

    // Damage multiplier after a full hold.
    public static final ForgeConfigSpec.DoubleValue HEAVY_MAX_DAMAGE_MULTIPLIER;

    // Impact (stun/knockback) multiplier with no extra hold.
    public static final ForgeConfigSpec.DoubleValue HEAVY_IMPACT_MULTIPLIER;

    public static final ForgeConfigSpec.DoubleValue HEAVY_MAX_IMPACT_MULTIPLIER;

    // Total stamina cost after a full hold, in light swing units. The extra drains evenly from the
    // start of the draw to full hold.
    public static final ForgeConfigSpec.DoubleValue HEAVY_MAX_STAMINA_MULTIPLIER;

    // Charge effects: orb particles on the blade and charging sounds while drawn and held.
    public static final ForgeConfigSpec.BooleanValue HEAVY_PARTICLES;
    public static final ForgeConfigSpec.BooleanValue HEAVY_SOUNDS;

    // Ignore hold time for damage and just apply the base multipliers.
    public static final ForgeConfigSpec.BooleanValue HEAVY_FLAT_BONUS;

    public static final ForgeConfigSpec.EnumValue<HeavyMode> HEAVY_ANIMATION_MODE;

    // For ALLOWLIST. One entry per line, sharing this format with weaponColliderExceptions:
    // "modid" for a whole mod, "modid:path/anim" for one animation, or "modid:path/anim*" for a prefix.
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEAVY_ALLOWED_ANIMATIONS;

    // Hold point, as a fraction of the hit time, for animations that declare no separate windup marker.
    public static final ForgeConfigSpec.DoubleValue HEAVY_SAME_ANTIC_FRACTION;

    // Per animation hold points, as a time in seconds from the animation start.
    // Stored as "modid:path/anim=0.08" lines. Debug logging shows the automatically detected point.
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEAVY_HOLD_POINTS;

    // Whether the heavy draw shortens with attack speed like the swing it wraps.
    public static final ForgeConfigSpec.BooleanValue HEAVY_DRAW_SCALES_WITH_ATTACK_SPEED;

    // Debug logging

    // Verbose logging of scroll combo, heavy, damage, block-recovery and terrain decisions.
    public static final ForgeConfigSpec.BooleanValue ACI_DEBUG_LOGGING;

    // Client

    public static final ForgeConfigSpec.BooleanValue ENABLE_EXHAUSTION_VIGNETTE;

    // Weapon colliders

    // Use the weapon file's own collider instead of an animation's built-in one.
    public enum ColliderMode {
        OFF,
        // Only the hand joints.
        TOOL_JOINTS,
        // Every joint.
        ALL_JOINTS
    }

    /**
     * TOOL_JOINTS is the default, so only the hand joints use the weapon file's collider unless
     * set otherwise.
     */
    public static final ForgeConfigSpec.EnumValue<ColliderMode> WEAPON_COLLIDER_MODE;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WEAPON_COLLIDER_EXCEPTIONS;

    static{
        // Each push opens a named section in the config file, and the matching pop closes it.
        // Every section pops before the next one opens, so all sections sit at the top level.
        BUILDER.push("Stamina");

        STAMINA_DRAIN_ON_SWING = BUILDER
                .comment("Swings cost stamina equal to weapon weight. If off, consider disabling the hit and parry gains too.")
                .define("staminaDrainOnSwing", true);

        STAMINA_GAIN_ON_HIT = BUILDER
                .comment("Regain hitRegainBase + weapon weight on hit.")
                .define("staminaGainOnHit", true);

        // Worked example: with the default 0.5, a hit with a weight-3 weapon regains 3.5 stamina.
        HIT_REGAIN_BASE = BUILDER.defineInRange("hitRegainBase", 0.5, 0.0, 100.0);

        STAMINA_GAIN_ON_PARRY = BUILDER
                .comment("Regain parryRewardBase + weapon weight on parry, plus an effectiveness bonus.")
                .define("staminaGainOnParry", true);

        // Worked example: with the default 2.5, a parry with a weight-3 weapon regains 5.5 before
        // the effectiveness bonus.
        PARRY_REWARD_BASE = BUILDER.defineInRange("parryRewardBase", 2.5, 0.0, 100.0);

        // At the default of 0.1, an effectiveness of 2 adds 20%.
        PARRY_EFFECTIVENESS_MULTIPLIER = BUILDER
                .comment("Bonus per point of parry effectiveness. 0.10 = +10%.")
                .defineInRange("parryEffectivenessMultiplier", 0.1, 0.0, 10.0);

        DMG_CAN_INTERRUPT_STAMINA_REGEN = BUILDER
                .comment("Taking damage interrupts stamina regen. Off by default.")
                .define("dmgCanInterruptStaminaRegen", false);

        ENABLE_JUMP_DRAIN = BUILDER
                .comment("Jumping costs stamina and resets the regen delay.")
                .define("enableJumpDrain", true);

        JUMP_COST = BUILDER.defineInRange("jumpCost", 0.25, 0.0, 100.0);

        ENABLE_SPRINT_DRAIN = BUILDER
                .comment("Sprinting costs stamina. Off by default.")
                .define("enableSprintDrain", false);

        SPRINT_DRAIN_PER_TICK = BUILDER.defineInRange("sprintDrainPerTick", 0.05, 0.0, 100.0);

        // Worked example: 0.05 per tick with weight 4 gives +40%, so 0.07 per tick, or 1.4 stamina
        // per second at 20 ticks per second.
        SPRINT_DRAIN_WEIGHT_MULTIPLIER = BUILDER
                .comment("Extra sprint drain per weapon weight point. 0.1 = +10%.")
                .defineInRange("sprintDrainWeightMultiplier", 0.1, 0.0, 10.0);

        ENABLE_SMOOTH_STAMINA_REGEN = BUILDER
                .comment("Use the custom regen below instead of Epic Fight's.")
                .define("enableSmoothStaminaRegen", true);

        // The regen timeline with defaults: nothing for 10 ticks after a spend, then speed 1.0 for
        // 60 ticks, which reaches tick 70, then 2.0 until tick 100, then 3.0. The integer bounds
        // only rule out negative values.
        STAMINA_REGEN_DELAY_TICKS = BUILDER
                .comment("Ticks after spending stamina before regen starts.")
                .defineInRange("staminaRegenDelayTicks", 10, 0, Integer.MAX_VALUE);

        STAMINA_INITIAL_SPEED_MULTIPLIER = BUILDER
                .comment("Regen speed right after the delay.")
                .defineInRange("staminaInitialSpeedMultiplier", 1.0, 0.0, 10.0);

        STAMINA_INITIAL_SPEED_DURATION_TICKS = BUILDER
                .comment("How long the initial speed lasts.")
                .defineInRange("staminaInitialSpeedDurationTicks", 60, 0, Integer.MAX_VALUE);

        STAMINA_BASE_SPEED_MULTIPLIER = BUILDER
                .comment("Regen speed after the initial period.")
                .defineInRange("staminaBaseSpeedMultiplier", 2.0, 0.0, 10.0);

        // This delay counts from the last spend, not from the end of the initial period. At or
        // below regenDelay + initialDuration (70 with defaults), the base speed has no window
        // left.
        STAMINA_FINAL_SPEED_DELAY_TICKS = BUILDER
                .comment("Ticks since last spend before the final speed applies.")
                .defineInRange("staminaFinalSpeedDelayTicks", 100, 0, Integer.MAX_VALUE);

        STAMINA_FINAL_SPEED_MULTIPLIER = BUILDER
                .comment("Regen speed once that delay has passed.")
                .defineInRange("staminaFinalSpeedMultiplier", 3.0, 0.0, 10.0);

        BUILDER.pop();

        BUILDER.push("Combat");

        DISABLE_SWEEP_ATTACKS = BUILDER
                .comment("Disable vanilla sweep attacks.")
                .define("disableSweepAttacks", true);

        ENABLE_CUSTOM_CRITS = BUILDER
                .comment("Dash and jump attacks always crit.")
                .define("enableCustomCrits", true);

        DISABLE_VANILLA_CRITS = BUILDER
                .comment("Disable vanilla crits.")
                .define("disableVanillaCrits", true);

        ENABLE_VERTICAL_AIM = BUILDER
                .comment("Attacks aim up and down with the camera pitch.")
                .define("enableVerticalAim", true);

        // 120 ticks is 6 s at 20 ticks per second.
        MAX_STUN_TICKS = BUILDER.defineInRange("maxStunTicks", 120, 0, 1000);

        BUILDER.pop();

        BUILDER.push("Swing Limits");

        CANCEL_SWING_ON_BLOCKED = BUILDER
                .comment("End your swing when it is blocked or parried, so you can guard right away.")
                .define("cancelSwingOnBlocked", true);

        CANCEL_SWING_ON_TERRAIN = BUILDER
                .comment("End your swing when the blade hits a wall or ceiling, or the ground while aiming down.")
                .define("cancelSwingOnTerrain", true);

        // The list is allowed to be empty, and empty means every attack animation. The default
        // narrows both cancels to this mod's own namespace, and entries that are not strings fail
        // the check.
        SWING_CANCEL_NAMESPACES = BUILDER
                .comment("Animation namespaces the two cancels apply to. Empty = all attack animations.")
                .defineListAllowEmpty("swingCancelNamespaces", List.of("tkvm_epicfight_additions"), o -> o instanceof String);

        ENABLE_ATTACK_TURN_CAP = BUILDER
                .comment("Limit how fast the character turns while attacking. The camera stays free.")
                .define("enableAttackTurnCap", true);

        // The range of 1 to 90 degrees per tick gives 20 to 1800 degrees per second. The minimum
        // keeps the body from being unable to turn at all.
        ATTACK_TURN_CAP_DEGREES = BUILDER
                .comment("Max turn per tick while attacking (20 ticks/s). 10 = 200 degrees/s.")
                .defineInRange("attackTurnCapDegrees", 10.0, 1.0, 90.0);

        MAX_UP_ATTACK_ANGLE = BUILDER
                .comment("Max upward aim, in degrees. Needs enableVerticalAim.")
                .defineInRange("maxUpAttackAngle", 75.0, 0.0, 90.0);

        MAX_DOWN_ATTACK_ANGLE = BUILDER
                .comment("Max downward aim, in degrees. Needs enableVerticalAim.")
                .defineInRange("maxDownAttackAngle", 85.0, 0.0, 90.0);

        BUILDER.pop();

        BUILDER.push("Dodge");

        ENABLE_DODGE_IFRAME_LIMIT = BUILDER
                .comment("Trim Epic Fight dodge invulnerability (normally the whole animation) to the window below. Knockdown wake-ups are unaffected.")
                .define("enableDodgeIFrameLimit", true);

        // Each bound is range-checked on its own; the spec does not compare this start with the
        // end value below.
        DODGE_IFRAME_START_TICKS = BUILDER
                .comment("Tick the dodge i-frames begin.")
                .defineInRange("dodgeIFrameStartTicks", 0, 0, 200);

        // The minimum of 1 means the window has an end after tick 0. With defaults, the i-frames
        // cover ticks 0 to 10, which is the first 500 ms.
        DODGE_IFRAME_END_TICKS = BUILDER
                .comment("Tick the dodge i-frames end. 20 ticks = 1s, so 10 = 500ms.")
                .defineInRange("dodgeIFrameEndTicks", 10, 1, 200);

        BUILDER.pop();

        BUILDER.push("Block Mechanics");

        HOLD_BLOCK_COST = BUILDER
                .comment("Stamina per tick while holding a weapon guard.")
                .defineInRange("holdBlockCost", 0.1, 0.0, 100.0);

        BLOCK_RAISE_COST = BUILDER
                .comment("Flat stamina cost the moment a weapon guard is raised, so parry attempts can't be spammed for free. 0 = off.")
                .defineInRange("blockRaiseCost", 1.0, 0.0, 100.0);

        // Worked example: with defaults, a weight-4 weapon costs 1.0 + 4 * 0.5 = 3.0 stamina to
        // raise.
        BLOCK_RAISE_COST_PER_WEIGHT = BUILDER
                .comment("Extra raise cost per point of weapon weight. Total = blockRaiseCost + weight * this.")
                .defineInRange("blockRaiseCostPerWeight", 0.5, 0.0, 100.0);

        ENABLE_CUSTOM_DISARM = BUILDER
                .comment("Blocking with no stamina left drops your weapon.")
                .define("enableCustomDisarm", true);

        PLAY_STUN_ON_DISARM = BUILDER
                .comment("Also play the stun animation on disarm. Off by default.")
                .define("playStunOnDisarm", false);

        BLOCK_BASE_IMPACT = BUILDER.defineInRange("blockBaseImpact", 1.0, 0.0, 100.0);

        BLOCK_NEGATION_CAP = BUILDER.defineInRange("blockNegationCap", 0.8, 0.0, 1.0);

        // The minimum of 1.0 keeps this divisor above zero. With the default of 40, blocking 20
        // damage drains 0.5 of max stamina, and blocking 40 or more would drain all of it before
        // the cap below.
        MAX_DAMAGE_FOR_FULL_DRAIN = BUILDER
                .comment("Block drain = blocked damage / this, as a fraction of max stamina.")
                .defineInRange("maxDamageForFullDrain", 40.0, 1.0, 1000.0);

        // With the default of 0.8, a single block drains at most 80% of max stamina, however much
        // damage it stops.
        MAX_BLOCK_DRAIN_PERCENTAGE = BUILDER
                .comment("Cap on that fraction.")
                .defineInRange("maxBlockDrainPercentage", 0.8, 0.0, 1.0);

        // At the default of 0.05, a weapon of weight 4 gets a 20% reduction in drain.
        BLOCK_REDUCTION_PER_WEIGHT = BUILDER
                .comment("Drain reduction per weapon weight point. 0.05 = 5%.")
                .defineInRange("blockReductionPerWeight", 0.05, 0.0, 10.0);

        // At 0.05 per point, the default 0.75 cap is reached at weight 15. Heavier weapons gain
        // nothing more.
        BLOCK_REDUCTION_CAP = BUILDER
                .comment("Max drain reduction from weight.")
                .defineInRange("blockReductionCap", 0.75, 0.0, 1.0);

        BUILDER.pop();

        BUILDER.push("Shields");

        ENABLE_SHIELD_HOLD_DRAIN = BUILDER
                .comment("Holding a shield up drains stamina each tick.")
                .define("enableShieldHoldDrain", true);

        SHIELD_HOLD_COST = BUILDER
                .comment("Stamina per tick while a shield is up.")
                .defineInRange("shieldHoldCost", 0.1, 0.0, 100.0);

        ENABLE_SHIELD_BLOCK_DRAIN = BUILDER
                .comment("Shield blocks drain stamina using the Block Mechanics formula.")
                .define("enableShieldBlockDrain", true);

        SHIELD_BLOCK_DRAIN_MULTIPLIER = BUILDER
                .comment("Multiplier on shield block drain.")
                .defineInRange("shieldBlockDrainMultiplier", 1.0, 0.0, 100.0);

        SHIELD_BREAK_ON_EXHAUSTION = BUILDER
                .comment("A shield block that would empty your stamina knocks the shield down.")
                .define("shieldBreakOnExhaustion", true);

        // 100 ticks is 5 s, and the maximum of 1200 ticks is 60 s.
        SHIELD_BREAK_COOLDOWN_TICKS = BUILDER
                .comment("Ticks a knocked-down shield can't be raised. Axe hits use 100.")
                .defineInRange("shieldBreakCooldownTicks", 100, 0, 1200);

        BUILDER.pop();

        BUILDER.push("Ranged");

        ENABLE_BOW_DRAIN = BUILDER
                .comment("Drawing a bow drains stamina each tick.")
                .define("enableBowDrain", true);

        // At the default cost, a full 20-tick draw costs 20 * 0.05 = 1.0 stamina.
        BOW_DRAW_COST = BUILDER
                .comment("Stamina per tick while drawing. A full draw is 20 ticks.")
                .defineInRange("bowDrawCost", 0.05, 0.0, 100.0);

        ENABLE_CROSSBOW_DRAIN = BUILDER
                .comment("Loading a crossbow drains stamina each tick.")
                .define("enableCrossbowDrain", true);

        // At the default cost, a full 25-tick load costs 25 * 0.04 = 1.0 stamina, matching a full
        // bow draw.
        CROSSBOW_LOAD_COST = BUILDER
                .comment("Stamina per tick while loading. A load is 25 ticks.")
                .defineInRange("crossbowLoadCost", 0.04, 0.0, 100.0);

        EXHAUSTION_CANCELS_DRAW = BUILDER
                .comment("Running out of stamina cancels a bow draw or crossbow load.")
                .define("exhaustionCancelsDraw", true);

        BUILDER.pop();

        BUILDER.push("Scroll Combos");

        ENABLE_SCROLL_COMBOS = BUILDER
                .comment("Scroll up/down attack chains from input_combos. Each costs one swing of stamina.")
                .define("enableScrollCombos", true);

        // The default of 3 ticks is 150 ms; 0 lets every event through.
        SCROLL_COOLDOWN_TICKS = BUILDER
                .comment("Min ticks between scroll inputs (one notch can fire several events).")
                .defineInRange("scrollCooldownTicks", 3, 0, 40);

        // The default of 8 ticks is 400 ms, and the maximum of 20 ticks is 1 s.
        SCROLL_INPUT_BUFFER_TICKS = BUILDER
                .comment("Ticks an early scroll waits for the current attack's cancel window. 0 = off.")
                .defineInRange("scrollInputBufferTicks", 8, 0, 20);

        ENABLE_COMBO_DAMAGE_MODIFIERS = BUILDER
                .comment("Apply damage_multiplier and impact_multiplier from input_combos (lmb, scroll_up, scroll_down).")
                .define("enableComboDamageModifiers", true);

        BUILDER.pop();

        BUILDER.push("Heavy Attacks");

        ENABLE_HEAVY_ATTACKS = BUILDER
                .comment("Draw the weapon back, hold for more weight, release into the swing. Heavies start only from the heavy key + attack.")
                .define("enableHeavyAttacks", true);

        // The order of the define calls sets the order of keys in the file, not the order of the
        // field declarations. That is why this key comes before heavyExtraWindupTicks even though
        // its field is declared last.
        HEAVY_DRAW_SCALES_WITH_ATTACK_SPEED = BUILDER
                .comment("If true, the draw is the swing's normal windup time plus heavyExtraWindupTicks, so attack-speed buffs shorten it.",
                         "If false, the draw length is fixed per animation (its windup at play speed 1.0 plus the extra), regardless of attack speed. (default: false)")
                .define("heavyDrawScalesWithAttackSpeed", false);

        HEAVY_EXTRA_WINDUP_TICKS = BUILDER
                .comment("Flat ticks added to the weapon's own windup.")
                .defineInRange("heavyExtraWindupTicks", 4, 0, 200);

        // Worked example: a 5-tick windup plus the default extra of 4 gives 9 ticks, which this
        // minimum raises to 10.
        HEAVY_MIN_WINDUP_TICKS = BUILDER
                .comment("Minimum draw length, so fast weapons still get a windup.")
                .defineInRange("heavyMinWindupTicks", 10, 0, 200);

        HEAVY_MAX_HOLD_TICKS = BUILDER
                .comment("Ticks you can hold the drawn pose for full charge.")
                .defineInRange("heavyMaxHoldTicks", 12, 0, 200);

        // The 0.1 to 0.98 range keeps the drawn pose inside the windup rather than at its start or
        // end. On a 12-tick draw, 0.85 puts it at about tick 10.
        HEAVY_HOLD_POSE_FRACTION = BUILDER
                .comment("How far into the windup the drawn pose sits. 0.85 = 85%.")
                .defineInRange("heavyHoldPoseFraction", 0.85, 0.1, 0.98);

        // The damage and impact multipliers all have a floor of 1.0, so a heavy never deals less
        // than the plain swing. Each bound is checked on its own, and the spec never compares a
        // base value with its max.
        HEAVY_DAMAGE_MULTIPLIER = BUILDER
                .comment("Damage multiplier with no extra hold.")
                .defineInRange("heavyDamageMultiplier", 1.15, 1.0, 10.0);

        HEAVY_MAX_DAMAGE_MULTIPLIER = BUILDER
                .comment("Damage multiplier at full hold.")
                .defineInRange("heavyMaxDamageMultiplier", 1.3, 1.0, 10.0);

        HEAVY_IMPACT_MULTIPLIER = BUILDER
                .comment("Impact (stun/knockback) multiplier with no extra hold.")
                .defineInRange("heavyImpactMultiplier", 1.5, 1.0, 10.0);

        HEAVY_MAX_IMPACT_MULTIPLIER = BUILDER
                .comment("Impact multiplier at full hold.")
                .defineInRange("heavyMaxImpactMultiplier", 2.5, 1.0, 10.0);

        // Worked example: a swing costing 3 at 2.0 totals 6 at full hold. The extra 3 is spread
        // evenly over the draw plus the hold, so a 10-tick draw and 12-tick hold take about 0.14
        // per tick.
        HEAVY_MAX_STAMINA_MULTIPLIER = BUILDER
                .comment("Total stamina cost at full hold, in swings (2.0 = double). The extra drains evenly from the start of the draw to full hold.")
                .defineInRange("heavyMaxStaminaMultiplier", 2.0, 1.0, 10.0);

        HEAVY_PARTICLES = BUILDER
                .comment("Charging orb on the blade.")
                .define("heavyParticles", true);

        HEAVY_SOUNDS = BUILDER
                .comment("Charging sounds while a heavy is drawn and held.")
                .define("heavySounds", true);

        // When on, every heavy uses 1.15 damage and 1.5 impact with defaults, however long it was
        // held.
        HEAVY_FLAT_BONUS = BUILDER
                .comment("Ignore hold time: always use the base damage and impact multipliers.")
                .define("heavyFlatBonus", false);

        HEAVY_ANIMATION_MODE = BUILDER
                .comment("ALL = any attack. ALLOWLIST = only heavyAllowedAnimations. NONE = off.")
                .defineEnum("heavyAnimationMode", HeavyMode.ALL);

        HEAVY_ALLOWED_ANIMATIONS = BUILDER
                .comment("For ALLOWLIST. Entries: \"modid\", \"modid:path/anim\", or \"modid:path/prefix*\".")
                .defineListAllowEmpty("heavyAllowedAnimations", List.of(),
                                      o -> o instanceof String);

        // Worked example: an animation that hits at 0.4 s holds at 0.26 s with the default 0.65.
        HEAVY_SAME_ANTIC_FRACTION = BUILDER
                .comment("Hold point, as a fraction of the hit time, for animations with no separate windup marker.")
                .defineInRange("heavySameAnticFraction", 0.65, 0.1, 1.0);

        // The validator only checks that each entry is a string; the "id=seconds" form is not
        // checked here. Note that 0.08 s is 1.6 ticks.
        HEAVY_HOLD_POINTS = BUILDER
                .comment("Per-animation hold point in seconds: \"modid:path/anim=0.08\". Debug logging shows the automatic one.")
                .defineListAllowEmpty("heavyHoldPoints", List.of(), o -> o instanceof String);

        BUILDER.pop();

        BUILDER.push("Debug");

        ACI_DEBUG_LOGGING = BUILDER
                .comment("Log scroll combo, heavy, damage, block-recovery and terrain decisions. Off by default.")
                .define("aciDebugLogging", false);

        BUILDER.pop();

        BUILDER.push("Client");

        // Keys are the names written to the config file. This one is snake_case while the others
        // are camelCase, and renaming any key means values saved under the old name in existing
        // files no longer apply.
        ENABLE_EXHAUSTION_VIGNETTE = BUILDER
                .comment("Dark vignette when stamina is low.")
                .define("enable_exhaustion_vignette", true);

        BUILDER.pop();

        BUILDER.push("Weapon Colliders");

        WEAPON_COLLIDER_MODE = BUILDER
                .comment("Use the weapon file's collider over an animation's built-in one. OFF, TOOL_JOINTS (hand phases only), ALL_JOINTS.")
                .defineEnum("weaponColliderMode", ColliderMode.TOOL_JOINTS);

        WEAPON_COLLIDER_EXCEPTIONS = BUILDER
                .comment("Animations that keep their built-in colliders. Same entry forms as heavyAllowedAnimations.")
                .defineListAllowEmpty("weaponColliderExceptions", List.of(), o -> o instanceof String);

        BUILDER.pop();

        // build() has to come last, after every define and the final pop, so that the spec holds
        // every value and every section.
        SPEC = BUILDER.build();

    }
}
