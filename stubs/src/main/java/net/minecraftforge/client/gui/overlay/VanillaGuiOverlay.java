// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD overlays, in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE, CROSSHAIR, HOTBAR, PLAYER_HEALTH, FOOD_LEVEL, EXPERIENCE_BAR, CHAT_PANEL;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));

    public ResourceLocation id() {
        return id;
    }

    public NamedGuiOverlay type() {
        return new NamedGuiOverlay(id);
    }
}
