// The mod loader's Mixin bootstrap: a java agent that starts the real Mixin library with the service below, adds
// the configs the jar manifests name (MixinConfigs), and passes every class through Mixin's transformer as it loads.
package host;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    private static IMixinTransformer transformer;
    // The names of the classes loaded so far (tests check that an absent mod's classes were never reached).
    public static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinBootstrap.init();
        for (URL url : Collections.list(MixinAgent.class.getClassLoader().getResources("META-INF/MANIFEST.MF"))) {
            String configs = new Manifest(url.openStream()).getMainAttributes().getValue("MixinConfigs");
            if (configs != null) {
                for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
            }
        }
        MixinService.startDefaultPhase();
        transformer = MixinService.createTransformer();
        inst.addTransformer(new MixinAgent());
    }

    public static void agentmain(String args, Instrumentation inst) throws IOException {
        premain(args, inst);
    }

    @Override
    public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || internalName == null || redefined != null) return null;
        String name = internalName.replace('/', '.');
        LOADED.add(name);
        if (name.startsWith("org.spongepowered.") || name.startsWith("org.objectweb.asm.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("jdk.") || name.startsWith("sun.") || name.startsWith("com.sun.")
                || name.startsWith("host.Mixin")) return null;
        try {
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
