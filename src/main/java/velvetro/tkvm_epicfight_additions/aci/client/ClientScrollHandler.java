package velvetro.tkvm_epicfight_additions.aci.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.combat.EpicFightBridge;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;
import velvetro.tkvm_epicfight_additions.aci.network.AciNetwork;
import velvetro.tkvm_epicfight_additions.aci.network.ScrollAttackPacket;

/**
 * Client side of the scroll trigger. Does two jobs:
 *
 * <ol>
 *   <li>Gate. Scrolls outside the current targets behave vanilla (hotbar swap);
 *       scrolls matching the list — by item id, weapon type, or weapon category — get
 *       swallowed and forwarded to the server.</li>
 *   <li>Filter. A configurable cooldown ({@link Config#SCROLL_COOLDOWN_TICKS})
 *       swallows fast repeat scrolls.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = Aci.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientScrollHandler {

    /** Game time of the last sent scroll, for the client-side cooldown. */
    private static long lastSentGameTime = -1L;

    private ClientScrollHandler() {}

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        // No player or a screen open: leave the input alone.
        if (player == null || mc.f_91080_ != null) {
            return;
        }

        // Swap key held: the player wants a hotbar scroll, not an attack.
        if (ClientKeyMappings.isScrollSwapDown()) {
            return;
        }

        // Nothing synced from the server yet: never swallow the scroll — it stays a
        // plain vanilla hotbar swap.
        if (!ClientTargets.hasAny()) {
            InputMovesetManager.debug("client: scroll ignored - no targets synced from server yet");
            return;
        }

        // Outside battle mode the scroll stays vanilla.
        if (EpicFightBridge.isOutOfBattleMode(player)) {
            return;
        }

        ItemStack held = player.m_21205_();
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        String category = EpicFightBridge.weaponCategory(held);
        ResourceLocation weaponType = EpicFightBridge.weaponType(held);

        // Not a target (even by type/category) — behave vanilla, leave the scroll uncanceled.
        if (!ClientTargets.isTargeted(itemId, weaponType, category)) {
            InputMovesetManager.debug("client: scroll ignored - held item={} type={} category={} is not a target",
                    itemId, weaponType, category);
            return;
        }

        // Cancelled before the delta and cooldown checks, so a targeted scroll never changes the
        // hotbar, even when no attack is sent.
        event.setCanceled(true);

        // Only the sign of the delta picks the direction.
        double delta = event.getScrollDelta();
        if (delta == 0.0) {
            InputMovesetManager.debug("client: scroll swallowed - delta was 0");
            return;
        }

        // Client-side cooldown between sent scroll attacks.
        long now = player.m_9236_().m_46467_();
        // lastSentGameTime of -1 means nothing sent yet, so the first scroll always passes. With a
        // cooldown of 5 and a send at t=100, scrolls through t=104 are swallowed and t=105 goes
        // out.
        if (lastSentGameTime >= 0
                && now - lastSentGameTime < Config.SCROLL_COOLDOWN_TICKS.get()) {
            InputMovesetManager.debug("client: scroll swallowed - cooldown ({} ticks since last)",
                    now - lastSentGameTime);
            return;
        }
        // Updated only on a send, so swallowed scrolls do not extend the cooldown.
        lastSentGameTime = now;

        // Only the sign counts, so a large delta from one wheel event still sends a single attack.
        InputType sent = delta > 0.0 ? InputType.SCROLL_UP : InputType.SCROLL_DOWN;
        InputMovesetManager.debug("client: sending {} to server", sent);
        // The heavy modifier rides along with the scroll.
        boolean heavy = ClientKeyMappings.isHeavyDown();
        AciNetwork.sendToServer(new ScrollAttackPacket(sent, heavy));
        if (heavy) {
            // Let the heavy-input layer expect the heavy windup.
            ClientHeavyInput.noteHeavySent();
        }
    }

    /** Clears the synced targets and the cooldown on logout. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Targets belong to the server just left. With them cleared, hasAny() keeps scrolls
        // vanilla until the next sync.
        ClientTargets.clear();
        lastSentGameTime = -1L;
    }
}
