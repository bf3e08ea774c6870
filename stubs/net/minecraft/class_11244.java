// Stand-in for Minecraft's GUI element render state (class_11244): one queued GUI draw, emitted when the GUI renderer asks.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.jetbrains.annotations.Nullable;

public interface class_11244 {
    /** The pipeline the element draws with. */
    RenderPipeline comp_4055();

    /** The textures it samples. */
    class_11231 comp_4056();

    /** Writes the element's vertices (already in GUI coordinates). */
    void method_70917(class_4588 consumer);

    /** The scissor it is clipped to, or null. */
    @Nullable
    class_8030 comp_4069();

    /** Its on-screen bounds, or null when unknown. */
    @Nullable
    class_8030 comp_4274();
}
