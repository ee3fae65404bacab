// Stand-in for blaze3d's Window: a handle, the GUI-scaled size, and the keys and buttons held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private final long handle;
    private int guiScaledWidth = 480;
    private int guiScaledHeight = 270;
    public final Set<Integer> keysDown = new HashSet<>();
    public final Set<Integer> buttonsDown = new HashSet<>();

    public Window(long handle) {
        this.handle = handle;
    }

    public long m_85439_() {
        return handle;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
