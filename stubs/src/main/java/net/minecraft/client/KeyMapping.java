// Stand-in for Minecraft's KeyMapping: a named, rebindable key in a Controls category.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Key defaultKey;
    private final String category;
    private InputConstants.Key key;

    /**
     * Unlike the real class, the constructor adds the mapping to no global table of names or
     * categories.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.context = context;
        this.defaultKey = key;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return context;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Binds the mapping, as the Controls screen does. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** isUnbound. */
    public boolean m_90862_() {
        return key == InputConstants.f_84822_;
    }
}
