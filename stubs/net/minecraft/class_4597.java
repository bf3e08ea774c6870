// Stand-in for Minecraft's buffer source (class_4597): vertex consumers by render type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    /** The consumer for {@code type}. */
    class_4588 getBuffer(class_1921 type);

    /** The immediate buffer source: {@link #endBatch()} draws everything written since the last batch. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_4588.Recording> pending = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 type) {
            return pending.computeIfAbsent(type, t -> new class_4588.Recording());
        }

        /** Draws each render type's vertices in one pass on the current output, then forgets them. */
        public void endBatch() {
            class_4588.Recording.drawByType("buffer source", pending);
            pending.clear();
        }
    }
}
