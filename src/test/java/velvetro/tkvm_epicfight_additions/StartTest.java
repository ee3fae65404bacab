/*
 * Starts the shared game once and checks what loading the mod leaves behind. It expects both
 * settings files, the disarm sound, a main channel with six message types, 55 attack animations
 * and two client key mappings. It also expects the exact set of mixins merged into seven Epic
 * Fight classes.
 */
package velvetro.tkvm_epicfight_additions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Game;
import velvetro.tkvm_epicfight_additions.aci.client.ClientKeyMappings;
import velvetro.tkvm_epicfight_additions.animations.Animations;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

/** J1: the loader starts the mod and everything it sets up is in place. */
class StartTest {
    @Test
    void startLeavesTheModLoadedRegisteredAndMixedIn() {
        Game game = TestGame.get();

        assertTrue(Files.exists(game.configFile("tkvm_epicfight_additions-common.toml")));
        assertTrue(Files.exists(game.configFile("tkvm_epicfight_additions_weapondata.json")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("tkvm_epicfight_additions", "disarm_sound")));
        // The count of message types registered on the mod's main channel. Adding or removing a
        // packet type must change this number.
        assertEquals(6, NetworkRegistry.channels().get(new ResourceLocation("tkvm_epicfight_additions", "main")).messageCount());
        assertEquals(55, Animations.ATTACKS.size());
        assertTrue(game.client.keyMappings.containsAll(Set.of(ClientKeyMappings.HEAVY, ClientKeyMappings.SCROLL_SWAP)));

        // A TreeSet keeps names unique and sorted. A mixin that merges several methods, or touches
        // several targets, counts once, and order does not matter to the comparison.
        Set<String> applied = new TreeSet<>();
        for (Class<?> target : new Class<?>[] {AttackAnimation.class, CapabilityItem.Builder.class, StaticAnimation.class,
                LivingEntityPatch.class, PlayerPatch.class, LocalPlayerPatch.class, WeaponTypeReloadListener.class}) {
            for (Method method : target.getDeclaredMethods()) {
                MixinMerged merged = method.getAnnotation(MixinMerged.class);
                // mixin() holds the full class name; only the part after the last dot is kept. For
                // example, a.b.MixinPlayerPatch becomes MixinPlayerPatch.
                if (merged != null) applied.add(merged.mixin().substring(merged.mixin().lastIndexOf('.') + 1));
            }
        }
        // Exact equality: a mixin that stops merging into these classes fails the test, and so
        // does an unexpected one. Only mixins that add at least one declared method to a listed
        // class can appear here.
        assertEquals(new TreeSet<>(Set.of("MixinAttackAnimationSpeed", "MixinCapabilityItemBuilder", "MixinDodgeAnimation",
                "MixinLivingEntityPatch", "MixinLocalPlayerPatchStaminaClient", "MixinPlayerPatch", "MixinPlayerPatchStamina",
                "MixinPlayerPatchStaminaClient", "MixinStaticAnimation", "MixinWeaponTypeReloadListener")), applied);
    }
}
