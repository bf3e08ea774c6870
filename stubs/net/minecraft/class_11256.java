// Stand-in for Minecraft's picture-in-picture render state (class_11256): a box on screen drawn offscreen by a class_11239.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_11256 {
    int comp_4122();

    int comp_4123();

    int comp_4124();

    int comp_4125();

    /** Pixels per model unit before the GUI scale. */
    float comp_4133();

    /** The scissor, or null. */
    @Nullable
    class_8030 comp_4128();

    /** The visible bounds, or null when fully clipped. */
    @Nullable
    class_8030 comp_4274();

    /** Bounds of the box (x0,y0)-(x1,y1) clipped to {@code scissor}; null when nothing is left. */
    @Nullable
    static class_8030 method_71535(int x0, int y0, int x1, int y1, @Nullable class_8030 scissor) {
        class_8030 box = new class_8030(x0, y0, x1 - x0, y1 - y0);
        return scissor == null ? box : box.intersect(scissor);
    }
}
