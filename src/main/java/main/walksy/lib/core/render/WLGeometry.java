package main.walksy.lib.core.render;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

/** World geometry written when the submit collector draws it, with a pose stack built around its pose. */
@FunctionalInterface
public interface WLGeometry {

    /**
     * Writes the geometry into consumer using the pose carried by poseStack.
     */
    void emit(class_4587 poseStack, class_4588 consumer);
}
