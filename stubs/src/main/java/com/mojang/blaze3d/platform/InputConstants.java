// Stand-in for blaze3d's InputConstants: key identities and the keyboard poll.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class InputConstants {
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** Whether the keyboard key is held in the stand-in client's window. */
    public static boolean m_84830_(long window, int keyCode) {
        // Reads the held-key set of this stub's window rather than polling GLFW as the real class
        // does, so any other window handle gives false.
        Window w = Minecraft.m_91087_().m_91268_();
        return w.m_85439_() == window && w.keysDown.contains(keyCode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
