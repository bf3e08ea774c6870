/*
 * Lets library-owned world visuals submit geometry by wrapping a pose stack, a submission
 * collector and a delta tracker. Each submit call hands its geometry straight to the collector, so
 * finish has nothing left to flush.
 */
package main.walksy.lib.api.render;

import main.walksy.lib.core.render.WLGeometry;

import net.minecraft.class_11659;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

/**
 * Extracted-submission scope for library-owned world visuals.
 */
public final class WLGraphics3D {

    private final class_4587 pose;
    private final class_11659 collector;
    private final class_9779 deltaTracker;

    public WLGraphics3D(class_4587 pose, class_11659 collector, class_9779 deltaTracker) {
        this.pose = pose;
        this.collector = collector;
        this.deltaTracker = deltaTracker;
    }

    public class_4587 pose() {
        return this.pose;
    }

    public class_11659 collector() {
        return this.collector;
    }

    public class_9779 deltaTracker() {
        return this.deltaTracker;
    }

    public float partialTick() {
        return this.deltaTracker.method_60637(true);
    }

    public void submit(class_4587 matrices, class_1921 type, WLGeometry geometry) {
        // The collector calls back with its own pose and buffer. The geometry is emitted into a
        // new stack seeded from that pose, not into the caller's matrices stack.
        this.collector.method_73483(matrices, type, (pose, buffer) -> {
            class_4587 stack = new class_4587();
            stack.method_23760().method_66521(pose);
            geometry.emit(stack, buffer);
        });
    }

    public void finish() {
        // Submissions are handed to the collector as they are made.
    }
}
