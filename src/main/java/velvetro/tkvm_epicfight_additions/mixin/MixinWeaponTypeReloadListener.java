/*
 * Intercepts both weapon-type builder lookups in WeaponTypeReloadListener, by String name and by
 * ResourceLocation. Each builder function they return is replaced with the result of
 * WeaponTypeTags.tagging, given the type's location and the original function. Callers of either
 * lookup therefore receive the wrapped builder, not the original one.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.aci.combat.WeaponTypeTags;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

@Mixin(value = WeaponTypeReloadListener.class, remap = false)
public abstract class MixinWeaponTypeReloadListener {

    // Ловим getOrThrow(String) → его RETURN (вернул билдер по строке)
    @Inject(method = "getOrThrow(Ljava/lang/String;)Ljava/util/function/Function;",
            at = @At("RETURN"), cancellable = true, remap = false)
    private static void tkvm$tagGetOrThrow(String typeName,
                                           CallbackInfoReturnable<Function<Item, CapabilityItem.Builder>> cir) {
        // The String name is first turned into a ResourceLocation, so both hooks pass the same
        // kind of key to tagging.
        cir.setReturnValue(
                WeaponTypeTags.tagging(ResourceLocation.m_135820_(typeName), cir.getReturnValue())
        );
    }

    // Ловим get(ResourceLocation) → его RETURN (вернул билдер по Location)
    @Inject(method = "get(Lnet/minecraft/resources/ResourceLocation;)Ljava/util/function/Function;",
            at = @At("RETURN"), cancellable = true, remap = false)
    private static void tkvm$tagGet(ResourceLocation typeName,
                                    CallbackInfoReturnable<Function<Item, CapabilityItem.Builder>> cir) {
        // Same wrapping as the String overload, using the given location as it is.
        cir.setReturnValue(
                WeaponTypeTags.tagging(typeName, cir.getReturnValue())
        );
    }
}
