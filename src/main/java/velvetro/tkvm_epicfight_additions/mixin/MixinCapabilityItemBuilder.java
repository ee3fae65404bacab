/*
 * Hooks the end of Epic Fight's item capability builder so that WeaponTypeTags receives both the
 * builder and the capability it just produced.
 */
package velvetro.tkvm_epicfight_additions.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvetro.tkvm_epicfight_additions.aci.combat.WeaponTypeTags;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = CapabilityItem.Builder.class, remap = false)
public abstract class MixinCapabilityItemBuilder {

    @Inject(method = "build", at = @At("RETURN"), remap = false)
    private void tkvm$carryType(CallbackInfoReturnable<CapabilityItem> cir) {
        // This runs at return, so the built capability already exists and the builder still holds
        // its settings. The returned capability is passed on unchanged.
        WeaponTypeTags.onBuilt((CapabilityItem.Builder) (Object) this, cir.getReturnValue());
    }
}
