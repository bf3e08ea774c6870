package main.walksy.lib.core.render;

import java.util.Arrays;

/**
 * Which content stratum is being recorded. Code that lifts content (popovers, labels on glass above
 * layer 30, the dev overlay) runs it inside {@link #run}; while {@link Kind#TOP} or {@link Kind#DEV}
 * is active, elements and text go to that stratum's own pass ({@link WLRenderSystem#renderGlassTop},
 * {@link WLRenderSystem#flushDev}) instead of the GUI's element list. Reset at every frame start.
 */
public final class ContentStratum {
    /** The strata, in drawing order. */
    public enum Kind {
        CONTENT,
        POPOVER,
        TOP,
        DEV
    }

    /**
     * One counter per kind, indexed by ordinal, so a new kind gets its slot automatically.
     */
    private final int[] depth = new int[Kind.values().length];

    ContentStratum() {
    }

    /** Runs {@code body} inside the stratum; strata nest. */
    public void run(Kind kind, Runnable body) {
        // A counter instead of a flag keeps a stratum active until its outermost run ends; the
        // finally keeps the count balanced when body throws.
        depth[kind.ordinal()]++;
        try {
            body.run();
        } finally {
            depth[kind.ordinal()]--;
        }
    }

    public boolean isContentActive() {
        return depth[Kind.CONTENT.ordinal()] > 0;
    }

    public boolean isPopoverActive() {
        return depth[Kind.POPOVER.ordinal()] > 0;
    }

    public boolean isTopActive() {
        return depth[Kind.TOP.ordinal()] > 0;
    }

    public boolean isDevActive() {
        return depth[Kind.DEV.ordinal()] > 0;
    }

    void reset() {
        // Clears depths left over from a frame that ended inside a run.
        Arrays.fill(depth, 0);
    }
}
