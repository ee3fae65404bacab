// Stand-in for Minecraft's Player: profile, inventory (the selected slot is the main hand), item cooldowns and chat received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<String> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    @Override
    public void setMainHand(ItemStack stack) {
        inventory.setItem(inventory.selected, stack);
    }

    /**
     * Records the text, where the game's base method does nothing and only the server and local
     * players deliver it.
     */
    public void sendSystemMessage(Component component) {
        messages.add(component.getString());
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
