// Stand-in for Forge's NetworkRegistry: named channels and their version checks.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final String ABSENT = "ABSENT";
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptedVersions, serverAcceptedVersions);
        // A repeated name replaces the earlier channel here; Forge refuses a duplicate channel
        // name.
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return remote -> ABSENT.equals(remote) || version.equals(remote);
    }

    public static Map<ResourceLocation, SimpleChannel> channels() {
        return CHANNELS;
    }
}
