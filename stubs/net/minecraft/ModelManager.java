// Stand-in for Minecraft's model manager (ModelManager): the block model shaper and the atlas sprites.
package net.minecraft;

public final class ModelManager {
    private final class_773 blockModels = new class_773();

    public class_773 method_4743() { return blockModels; }

    /** The sprite of {@code material}: the atlas's missing sprite, as no atlas is loaded. */
    public class_1058 sprite(class_4730 material) { return new class_1058(material.atlas(), class_1047.method_4539()); }
}
