// Stand-in for Minecraft's level renderer (class_761): the per-frame entity submit step; the stand-in level has no geometry.
package net.minecraft;

public class class_761 {
    /**
     * Submits nothing, unlike Minecraft, which submits the level's entities here.
     */
    public void method_72916(class_4587 pose, class_11658 states, class_11659 collector) {
    }
}
