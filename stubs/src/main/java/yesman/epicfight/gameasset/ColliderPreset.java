// Stand-in for Epic Fight's collider presets: a blade-shaped collider per weapon category.
package yesman.epicfight.gameasset;

import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class ColliderPreset {
    public static final Collider FIST = new Collider(new Vec3(0.0, 0.0, 0.0), new Vec3(0.4, 0.4, 0.4));
    public static final Collider SWORD = new Collider(new Vec3(0.0, 0.0, -0.8), new Vec3(0.4, 0.4, 0.7));
    public static final Collider LONG = new Collider(new Vec3(0.0, 0.0, -1.2), new Vec3(0.4, 0.4, 1.0));

    public static Collider forCategory(CapabilityItem.WeaponCategories category) {
        return switch (category) {
            case FIST, NOT_WEAPON -> FIST;
            case SPEAR, LONGSWORD, GREATSWORD, TACHI, TRIDENT -> LONG;
            default -> SWORD;
        };
    }
}
