package velvetro.tkvm_epicfight_additions.aci.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.combat.EpicFightBridge;
import velvetro.tkvm_epicfight_additions.aci.combat.HeavyAttackManager;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.network.AciNetwork;
import velvetro.tkvm_epicfight_additions.aci.network.DrawPacket;
import velvetro.tkvm_epicfight_additions.aci.network.HeavyIntentPacket;

import yesman.epicfight.client.input.EpicFightKeyMappings;

/**
 * Client-side glue between the attack key and the server heavy-attack system.
 *
 * <p>Reports the heavy state on attack presses and the held state of the attack key to the
 * server, and predicts the windup slowdown locally.
 */
@Mod.EventBusSubscriber(modid = Aci.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientHeavyInput {

    /** Client-side expectation window after a sent heavy. */
    private static final int EXPECT_TICKS = 10;
    /** Cosmetic windup prediction. */
    private static final UUID PREDICT_ID = UUID.fromString("c9e3a9d4-5b6f-4a7c-9d8e-3f4a5b6c7d8e");
    /**
     * The prediction lapses 4 ticks after the last heavy send unless the server's windup modifier
     * replaces it first.
     */
    private static final int PREDICT_TICKS = 4;
    /**
     * Applied as MULTIPLY_TOTAL with amount 0.2 - 1.0 = -0.8, so the value is scaled by 0.2. For
     * example, 0.1 becomes 0.02.
     */
    private static final double PREDICT_SPEED = 0.2D;

    /**
     * Last hold state sent. DrawPacket goes out only when it changes, not every tick.
     */
    private static boolean lastSentDraw = false;
    /** Game time until which a sent heavy is assumed to be winding up. */
    private static long expectHeavyUntil = Long.MIN_VALUE;
    /** Game time after which the client self-expires its speed prediction when the server never confirmed. */
    private static long predictUntil = Long.MIN_VALUE;

    private ClientHeavyInput() {}

    /** Marks a just-sent scroll attack as a heavy. */
    public static void noteHeavySent() {
        // Opens the expectation window (now + 10), so attack presses in the next ticks are
        // swallowed as draw. Then it applies the local slowdown.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            expectHeavyUntil = mc.f_91073_.m_46467_() + EXPECT_TICKS;
        }
        predictHeavy();
    }

    /**
     * Attack key bound to a mouse button: swallows the press while a heavy windup runs,
     * otherwise reports the heavy state to the server.
     */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        // Only presses matter here. Releases are picked up by polling in onClientTick.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        InputConstants.Key bound = EpicFightKeyMappings.ATTACK.getKey();
        // Reacts only when the attack key is bound to this mouse button. Keyboard bindings go
        // through onKey.
        if (bound.m_84868_() != InputConstants.Type.MOUSE || bound.m_84873_() != event.getButton()) {
            return;
        }
        if (!isActive()) {
            return;
        }
        // Already drawing: swallow the press.
        if (inHeavyWindup()) {
            // Cancelling the Pre event keeps the press from reaching the attack binding during a
            // windup.
            event.setCanceled(true);
            InputMovesetManager.debug("client: attack press swallowed as draw");
            return;
        }
        sendIntent();
    }

    /** Keyboard-bound attack key - reports the heavy state unless a windup is running. */
    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        InputConstants.Key bound = EpicFightKeyMappings.ATTACK.getKey();
        if (bound.m_84868_() != InputConstants.Type.KEYSYM || bound.m_84873_() != event.getKey()) {
            return;
        }
        // Keyboard presses are never cancelled during a windup. They just send no intent.
        if (isActive() && !inHeavyWindup()) {
            sendIntent();
        }
    }

    /** Reports attack-key hold changes to the server, and expires the windup prediction. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // END phase only, so each tick is handled once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Whenever isActive fails, the key counts as released, so a hold in progress is reported
        // as a release.
        boolean drawing = isActive() && mc.f_91080_ == null && isAttackKeyDown();
        // With no server side present nothing is sent, and lastSentDraw keeps its value, so the
        // change goes out once the server is there.
        if (drawing != lastSentDraw && ClientTargets.isServerPresent()) {
            lastSentDraw = drawing;
            AciNetwork.sendToServer(new DrawPacket(drawing));
        }

        if (mc.f_91074_ != null) {
            tickPrediction(mc);
        }
    }

    /** Resets the input state on logout. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared so the next session starts with no stale hold state, expectation window or
        // prediction timeout.
        lastSentDraw = false;
        expectHeavyUntil = Long.MIN_VALUE;
        predictUntil = Long.MIN_VALUE;
    }

    /**
     * Sends the heavy state on every press, false included, so the server learns the state of each
     * press.
     */
    private static void sendIntent() {
        boolean heavy = ClientKeyMappings.isHeavyDown();
        InputMovesetManager.debug("client: attack press, heavy={}", heavy);
        AciNetwork.sendToServer(new HeavyIntentPacket(heavy));
        if (heavy) {
            predictHeavy();
        }
    }

    private static void predictHeavy() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        // No prediction while sprinting or off the ground.
        if (player.m_20142_() || !player.m_20096_()) {
            return;
        }
        AttributeInstance speed = player.m_21051_(Attributes.f_22283_);
        if (speed == null) {
            return;
        }
        // Never stacks. The prediction is added only if neither it nor the server windup modifier
        // is present, but the timeout is refreshed either way.
        if (speed.m_22111_(PREDICT_ID) == null && speed.m_22111_(HeavyAttackManager.WINDUP_SPEED_ID) == null) {
            speed.m_22118_(new AttributeModifier(PREDICT_ID, "ACI heavy prediction",
                    PREDICT_SPEED - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        predictUntil = mc.f_91073_.m_46467_() + PREDICT_TICKS;
    }

    /** Drops the cosmetic prediction once the server's windup (or a timeout) takes over. */
    private static void tickPrediction(Minecraft mc) {
        AttributeInstance speed = mc.f_91074_.m_21051_(Attributes.f_22283_);
        if (speed == null || speed.m_22111_(PREDICT_ID) == null) {
            return;
        }
        // The server's modifier replaces the prediction instead of compounding with it.
        boolean serverTookOver = speed.m_22111_(HeavyAttackManager.WINDUP_SPEED_ID) != null;
        // Also dropped when the level is gone, or once game time passes predictUntil.
        if (serverTookOver || mc.f_91073_ == null || mc.f_91073_.m_46467_() > predictUntil) {
            speed.m_22120_(PREDICT_ID);
        }
    }

    private static boolean isActive() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        return player != null
                && mc.f_91080_ == null
                && ClientTargets.isServerPresent()
                && !EpicFightBridge.isOutOfBattleMode(player);
    }

    /**
     * True while the heavy draw is (probably) in progress: our own expectation covers the
     * reaction window after a send, the server windup modifier covers everything else.
     */
    public static boolean inHeavyWindup() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return false;
        }
        // Inclusive bound: with expectHeavyUntil = t + 10, ticks t through t + 10 count as windup.
        // Long.MIN_VALUE means no open window.
        if (mc.f_91073_.m_46467_() <= expectHeavyUntil) {
            return true;
        }
        AttributeInstance speed = player.m_21051_(Attributes.f_22283_);
        return speed != null && speed.m_22111_(HeavyAttackManager.WINDUP_SPEED_ID) != null;
    }

    /** Whether the bound attack key is physically held, reading the actual GLFW key/button. */
    private static boolean isAttackKeyDown() {
        InputConstants.Key bound = EpicFightKeyMappings.ATTACK.getKey();
        // An unbound attack key is treated as never held.
        if (bound.m_84873_() == InputConstants.f_84822_.m_84873_()) {
            return false;
        }
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        // Mouse buttons and keyboard keys are polled through different GLFW calls.
        return bound.m_84868_() == InputConstants.Type.MOUSE
                ? GLFW.glfwGetMouseButton(window, bound.m_84873_()) == GLFW.GLFW_PRESS
                : InputConstants.m_84830_(window, bound.m_84873_());
    }
}
