// Stand-in for Minecraft's submit collector (class_11659): geometry submitted during a frame, drawn later per render type.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects custom geometry; {@link #flush(String)} runs the callbacks and draws the result. */
public class class_11659 {

    /** Writes geometry for {@code pose} into {@code buffer}. */
    @FunctionalInterface
    public interface Callback {
        void render(class_4587.class_4665 pose, class_4588 buffer);
    }

    /** One submission: a snapshot of the pose, the render type and the callback. */
    public record Submission(class_4587.class_4665 pose, class_1921 type, Callback callback) {
    }

    private final List<Submission> submissions = new ArrayList<>();

    /** Queues {@code callback} under the current pose of {@code stack}. */
    public void method_73483(class_4587 stack, class_1921 type, Callback callback) {
        submissions.add(new Submission(stack.method_23760().copy(), type, callback));
    }

    public List<Submission> submissions() {
        return Collections.unmodifiableList(submissions);
    }

    /**
     * Runs every queued callback into one recorder per render type, draws each type in a pass on
     * the current output and empties the queue. Returns the number of submissions drawn.
     */
    public int flush(String label) {
        if (submissions.isEmpty()) return 0;
        Map<class_1921, class_4588.Recording> byType = new LinkedHashMap<>();
        for (Submission submission : submissions) {
            submission.callback().render(submission.pose(), byType.computeIfAbsent(submission.type(), t -> new class_4588.Recording()));
        }
        int count = submissions.size();
        submissions.clear();
        class_4588.Recording.drawByType(label, byType);
        return count;
    }
}
