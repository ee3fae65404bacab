// Stand-in for Forge's KeyConflictContext.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    @Override
    public boolean isActive() {
        boolean screenOpen = Minecraft.m_91087_().f_91080_ != null;
        return this == UNIVERSAL || (this == GUI) == screenOpen;
    }
}
