// Stand-in for Epic Fight's Collider: a box around a centre in joint space, serialised with its centre.
package yesman.epicfight.api.collider;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public class Collider {
    private final Vec3 center;
    private final Vec3 halfSize;

    public Collider(Vec3 center, Vec3 halfSize) {
        this.center = center;
        this.halfSize = halfSize;
    }

    public Vec3 getCenter() {
        return center;
    }

    public Vec3 getHalfSize() {
        return halfSize;
    }

    public CompoundTag serialize(CompoundTag tag) {
        tag.put("center", new ListTag().addDouble(center.f_82479_).addDouble(center.f_82480_).addDouble(center.f_82481_));
        tag.put("size", new ListTag().addDouble(halfSize.f_82479_).addDouble(halfSize.f_82480_).addDouble(halfSize.f_82481_));
        return tag;
    }
}
