// Stand-in for Epic Fight's AssetAccessor: a named handle to an asset.
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> extends Supplier<O> {
    @Override
    O get();

    ResourceLocation registryName();

    static <O> AssetAccessor<O> of(ResourceLocation name, O value) {
        return new AssetAccessor<>() {
            @Override
            public O get() {
                return value;
            }

            @Override
            public ResourceLocation registryName() {
                return name;
            }
        };
    }
}
