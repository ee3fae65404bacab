package velvetro.tkvm_epicfight_additions.aci.client;

import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side copy of the server's weapon target list. Holds plain {@link ResourceLocation}/string ids
 * (no {@code ItemStack}) and can be replaced or cleared at any time.
 */
public final class ClientTargets {

    private static volatile Set<ResourceLocation> items = Set.of();
    private static volatile Set<String> categories = Set.of();
    private static volatile Set<ResourceLocation> types = Set.of();
    private static volatile boolean serverPresent = false;

    private ClientTargets() {
    }

    public static void set(Set<ResourceLocation> newItems, Set<String> newCategories, Set<ResourceLocation> newTypes) {
        // Set.copyOf keeps immutable snapshots, so later edits to the caller's sets never show
        // here. A null set or a null element throws before serverPresent is set.
        items = Set.copyOf(newItems);
        categories = Set.copyOf(newCategories);
        types = Set.copyOf(newTypes);
        serverPresent = true;
    }

    public static void clear() {
        items = Set.of();
        categories = Set.of();
        types = Set.of();
        serverPresent = false;
    }

    /** True once the server's target lists have been received this session (until {@link #clear}). */
    public static boolean isServerPresent() {
        return serverPresent;
    }

    /** True if any item, category or type target is set. */
    public static boolean hasAny() {
        return !items.isEmpty() || !categories.isEmpty() || !types.isEmpty();
    }

    /** True if a weapon matches the synced item-id / EF weapon-type / weapon-category target lists. */
    public static boolean isTargeted(ResourceLocation item, ResourceLocation weaponType, String category) {
        if (item != null && items.contains(item)) return true;
        if (weaponType != null && types.contains(weaponType)) return true;
        // Only the category is lowercased, using the root locale to avoid locale-specific case
        // rules. Stored categories must already be lowercase to match. Item and type ids compare
        // exactly.
        return category != null && categories.contains(category.toLowerCase(Locale.ROOT));
    }
}
