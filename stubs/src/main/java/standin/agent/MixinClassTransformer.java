// The stand-in launcher's class transformer: hands each loading class to Mixin and turns a mixin failure into a class that cannot be initialised.
package standin.agent;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class MixinClassTransformer implements ClassFileTransformer {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/",
        "org/spongepowered/", "org/objectweb/asm/", "com/google/common/", "com/google/gson/", "standin/agent/"
    };

    private final IMixinTransformer transformer;

    MixinClassTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] bytes) {
        if (className == null || classBeingRedefined != null) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        String name = className.replace('/', '.');
        try {
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // The JVM swallows transformer exceptions and would load the unpatched class: print the failure and
            // instead load the class with a static initialiser that throws, so any use of it fails loudly.
            System.err.println("[standin-mixin] Mixin failed to transform " + name + ":");
            t.printStackTrace();
            StringBuilder message = new StringBuilder("Mixin failed to transform " + name + ": " + t);
            for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                message.append(" <- caused by ").append(cause);
            }
            return failingClass(bytes, message.toString());
        }
    }

    /** The original class with its static initialiser replaced by {@code throw new Error(message)}. */
    private static byte[] failingClass(byte[] original, String message) {
        ClassNode node = new ClassNode();
        new ClassReader(original).accept(node, 0);
        node.methods.removeIf(m -> m.name.equals("<clinit>"));
        MethodNode clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        clinit.instructions.add(new TypeInsnNode(Opcodes.NEW, "java/lang/Error"));
        clinit.instructions.add(new InsnNode(Opcodes.DUP));
        clinit.instructions.add(new LdcInsnNode(message.length() > 4000 ? message.substring(0, 4000) : message));
        clinit.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "java/lang/Error", "<init>", "(Ljava/lang/String;)V", false));
        clinit.instructions.add(new InsnNode(Opcodes.ATHROW));
        clinit.maxStack = 3;
        node.methods.add(clinit);
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }
}
