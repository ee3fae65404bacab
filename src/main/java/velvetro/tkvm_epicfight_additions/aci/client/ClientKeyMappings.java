package velvetro.tkvm_epicfight_additions.aci.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import velvetro.tkvm_epicfight_additions.aci.Aci;

/**
 * The heavy-attack and scroll-swap keys. Bindable in Controls under the mod's category.
 */
@Mod.EventBusSubscriber(modid = Aci.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientKeyMappings {

    /**
     * Defaults to InputConstants.f_84822_ until the player binds it in Controls.
     */
    public static final KeyMapping HEAVY = new KeyMapping(
            "key.tkvm_epicfight_additions.heavy",
            KeyConflictContext.IN_GAME,
            InputConstants.f_84822_,
            "key.categories.tkvm_epicfight_additions");

    /** Held during a scroll to keep the vanilla hotbar scroll. */
    public static final KeyMapping SCROLL_SWAP = new KeyMapping(
            "key.tkvm_epicfight_additions.scroll_swap",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_LEFT_SHIFT),
            "key.categories.tkvm_epicfight_additions");

    private ClientKeyMappings() {}

    /**
     * Runs on the mod bus, matching the subscriber annotation. Only mappings registered here
     * appear in Controls.
     */
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(HEAVY);
        event.register(SCROLL_SWAP);
    }

    /** Whether heavy modifier is held. */
    public static boolean isHeavyDown() {
        return isDown(HEAVY);
    }

    /**
     * Whether the scroll should keep its vanilla hotbar meaning. While the swap key is
     * unbound, the player's sneak state stands in for it.
     */
    public static boolean isScrollSwapDown() {
        // An unbound swap key falls back to the player's sneak state instead of reporting false.
        // With no player, the result is false.
        if (SCROLL_SWAP.m_90862_()) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            return player != null && player.m_6144_();
        }
        return isDown(SCROLL_SWAP);
    }

    /**
     * Polls GLFW on each call, so the answer reflects the key at that moment.
     */
    private static boolean isDown(KeyMapping mapping) {
        // An unbound mapping always reads as not held.
        if (mapping.m_90862_()) {
            return false;
        }
        // Mouse buttons and keyboard keys are polled through different GLFW calls.
        InputConstants.Key key = mapping.getKey();
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return key.m_84868_() == InputConstants.Type.MOUSE
                ? GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS
                : InputConstants.m_84830_(window, key.m_84873_());
    }
}
