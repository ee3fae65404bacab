// Stand-in for Epic Fight's CapabilityItem: an item's weapon category, style, collider and basic-attack combo.
package yesman.epicfight.world.capabilities.item;

import java.util.List;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class CapabilityItem {
    private final WeaponCategory category;
    private final Style style;
    private final Collider collider;
    private final List<AssetAccessor<? extends StaticAnimation>> autoAttacks;

    protected CapabilityItem(Builder builder) {
        this.category = builder.category;
        this.style = builder.style;
        this.collider = builder.collider;
        this.autoAttacks = List.copyOf(builder.autoAttacks);
    }

    public WeaponCategory getWeaponCategory() {
        return category;
    }

    /**
     * Ignores the patch and returns one fixed style, unlike Epic Fight, whose style provider is a
     * function of the holder's patch.
     */
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return style;
    }

    public Collider getWeaponCollider() {
        return collider;
    }

    /** The basic attack's combo, played in turn. */
    public List<AssetAccessor<? extends StaticAnimation>> getAutoAttackMotion() {
        return autoAttacks;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private WeaponCategory category = WeaponCategories.NOT_WEAPON;
        private Style style = Styles.ONE_HAND;
        private Collider collider;
        private List<AssetAccessor<? extends StaticAnimation>> autoAttacks = List.of();

        public Builder category(WeaponCategory category) {
            this.category = category;
            return this;
        }

        public Builder styleProvider(Style style) {
            this.style = style;
            return this;
        }

        public Builder collider(Collider collider) {
            this.collider = collider;
            return this;
        }

        public Builder autoAttacks(List<AssetAccessor<? extends StaticAnimation>> autoAttacks) {
            this.autoAttacks = autoAttacks;
            return this;
        }

        public CapabilityItem build() {
            return new CapabilityItem(this);
        }
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, SPEAR, SWORD, LONGSWORD, DAGGER, TACHI, UCHIGATANA, SHIELD, TRIDENT
    }

    public enum Styles implements Style {
        COMMON, ONE_HAND, TWO_HAND, MOUNT, SHEATH
    }
}
