// Stand-in for the mod launcher's Mixin bootstrap: a Java agent that starts Mixin, registers the mixin configs and weaves classes as they load.
package standin.agent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private MixinAgent() {
    }

    /** {@code -javaagent:stubs.jar[=a.mixins.json,b.mixins.json]}; without an argument the MixinConfigs manifest attributes are used. */
    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinBootstrap.init();
        for (String config : args == null || args.isBlank() ? manifestConfigs() : split(args)) {
            Mixins.addConfiguration(config);
        }
        StandinMixinService service = (StandinMixinService) MixinService.getService();
        service.enterDefaultPhase();
        inst.addTransformer(new MixinClassTransformer(service.createTransformer()));
    }

    /** The comma-separated {@code MixinConfigs} main attribute of every manifest on the system class path, as Forge reads it. */
    private static List<String> manifestConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value != null) {
                    configs.addAll(split(value));
                }
            }
        }
        return configs;
    }

    private static List<String> split(String list) {
        List<String> names = new ArrayList<>();
        for (String name : list.split(",")) {
            if (!name.isBlank()) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
