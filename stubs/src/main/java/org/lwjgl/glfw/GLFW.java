// Stand-in for LWJGL's GLFW: the constants and the mouse poll the mod uses, answered from the stand-in client's window.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

public class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_REPEAT = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;

    public static int glfwGetMouseButton(long window, int button) {
        Window w = Minecraft.m_91087_().m_91268_();
        return w.m_85439_() == window && w.buttonsDown.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
