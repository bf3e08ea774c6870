// Stand-in for Minecraft's submit collector (class_11659): geometry submitted during a frame, drawn later per render type.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderPass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_11659 {

    /** Writes geometry for {@code pose} into {@code buffer}. */
    @FunctionalInterface
    public interface Callback {
        void render(class_4587.class_4665 pose, class_4588 buffer);
    }

    private record Submission(class_4587.class_4665 pose, class_1921 type, Callback callback) {
    }

    private final List<Submission> submissions = new ArrayList<>();

    /** Queues {@code callback} under the current pose of {@code stack}. */
    public void method_73483(class_4587 stack, class_1921 type, Callback callback) {
        submissions.add(new Submission(stack.method_23760().copy(), type, callback));
    }

    /** Runs every queued callback into one recorder per render type, draws them in one pass and empties the queue. */
    void flush(String label) {
        Map<class_1921, class_4588.Recording> byType = new LinkedHashMap<>();
        for (Submission submission : submissions) {
            submission.callback().render(submission.pose(), byType.computeIfAbsent(submission.type(), t -> new class_4588.Recording()));
        }
        submissions.clear();
        if (byType.isEmpty()) return;
        try (RenderPass pass = class_4588.Recording.openOutputPass(label)) {
            byType.forEach((type, recording) -> recording.draw(pass, type.pipeline()));
        }
    }
}
