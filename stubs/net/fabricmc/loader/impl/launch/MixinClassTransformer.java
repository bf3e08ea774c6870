// Stand-in for Fabric Loader's class-loading hook (KnotClassDelegate): passes each class the JVM defines through Mixin.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Runs Mixin on each class the application loader defines, bar the JDK, libraries and tools; the JVM drops exceptions thrown here, so failures are kept. */
public final class MixinClassTransformer implements ClassFileTransformer {
    private static final List<String> SKIPPED = List.of(
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
            "org/objectweb/asm/", "com/google/", "net/bytebuddy/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/maven/", "org/lwjgl/", "org/joml/", "org/jetbrains/", "org/intellij/", "net/fabricmc/loader/");

    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";
    private static final Set<String> APPLIED = ConcurrentHashMap.newKeySet();
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();

    private final IMixinTransformer transformer;

    public MixinClassTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    /** Class names of the mixins applied so far. */
    public static Set<String> applied() {
        return Set.copyOf(APPLIED);
    }

    /** One line per class Mixin failed on. */
    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    @Override
    public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || internalName == null || redefined != null) return null;
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) return null;
        }
        String name = internalName.replace('/', '.');
        try {
            byte[] out = this.transformer.transformClassBytes(name, name, bytes);
            if (out == bytes || out == null) return null;
            recordApplied(out);
            return out;
        } catch (Throwable t) {
            FAILURES.add(name + ": " + t);
            t.printStackTrace();
            return null;
        }
    }

    /** Notes each mixin whose members Mixin merged into the class (it marks them with {@code @MixinMerged}). */
    private static void recordApplied(byte[] transformed) {
        ClassNode node = new ClassNode();
        new ClassReader(transformed).accept(node, ClassReader.SKIP_CODE);
        for (MethodNode method : node.methods) {
            if (method.visibleAnnotations == null) continue;
            for (AnnotationNode annotation : method.visibleAnnotations) {
                if (!MERGED.equals(annotation.desc)) continue;
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    if ("mixin".equals(annotation.values.get(i))) APPLIED.add((String) annotation.values.get(i + 1));
                }
            }
        }
    }
}
