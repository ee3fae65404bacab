// Stand-in for Minecraft's client: the local player and level, the open screen, the window and the sound, texture and particle managers.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /**
     * The window has the fixed handle 1 and is not created through GLFW as the real client's is.
     */
    private final Window window = new Window(1L);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    /** The key mappings shown in Controls. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private Connection connection;
    /**
     * Set directly here, while the real client recomputes its pause flag each tick.
     */
    public boolean paused;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public Window m_91268_() {
        return window;
    }

    public boolean m_91104_() {
        return paused;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
}
