// Stand-in for Epic Fight's key mappings: the attack key, on the left mouse button.
package yesman.epicfight.client.input;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

public class EpicFightKeyMappings {
    public static final KeyMapping ATTACK = new KeyMapping("key.epicfight.attack", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_LEFT), "key.epicfight.combat");
}
