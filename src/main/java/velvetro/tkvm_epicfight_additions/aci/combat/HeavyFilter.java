/*
 * Decides whether an animation may become a heavy attack. Dash and air attacks are refused by type
 * or by name, then the configured mode allows all animations, none, or only those whose registry
 * id matches the configured list. HeavyAttackManager.plan calls it before planning a heavy.
 */
package velvetro.tkvm_epicfight_additions.aci.combat;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

import velvetro.tkvm_epicfight_additions.Config;

import yesman.epicfight.api.animation.types.AirSlashAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class HeavyFilter {

    private HeavyFilter() {}

    public static boolean isAllowed(StaticAnimation animation) {
        if (animation == null) return false;
        if (isDashOrAir(animation)) return false;
        // In list mode an animation without an accessor or registry name is refused.
        return switch (Config.HEAVY_ANIMATION_MODE.get()) {
            case ALL -> true;
            case NONE -> false;
            default -> {
                if (animation.getAccessor() == null) yield false;
                ResourceLocation id = animation.getAccessor().registryName();
                if (id == null) yield false;
                String full = id.toString().toLowerCase(Locale.ROOT);
                String namespace = id.m_135827_().toLowerCase(Locale.ROOT);
                // Entries without ':' match the namespace, others the full id; a trailing '*' matches a prefix.
                yield Config.HEAVY_ALLOWED_ANIMATIONS.get().stream()
                        .map((s) -> s.trim().toLowerCase(Locale.ROOT))
                        .anyMatch((e) -> {
                            // Example: "mymod" matches every animation in that namespace, "my*"
                            // any namespace starting with "my", and "mymod:slash*" full ids with
                            // that prefix; blank entries never match.
                            if (e.isEmpty()) return false;
                            if (e.indexOf(':') < 0) {
                                return e.endsWith("*") ? namespace.startsWith(e.substring(0, e.length() - 1))
                                        : namespace.equals(e);
                            }
                            return e.endsWith("*") ? full.startsWith(e.substring(0, e.length() - 1)) : full.equals(e);
                        });
            }
        };
    }

    public static boolean isDashOrAir(StaticAnimation animation) {
        if (animation instanceof DashAttackAnimation || animation instanceof AirSlashAnimation) return true;
        // Also checks the lowercased name, so attacks whose names contain dash, sprint, air or
        // jump are excluded as well.
        String name = animation.toString().toLowerCase(Locale.ROOT);
        return name.contains("dash") || name.contains("sprint") || name.contains("air") || name.contains("jump");
    }
}
