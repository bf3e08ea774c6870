package main.walksy.lib.core.render;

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

    private final int[] depth = new int[Kind.values().length];

    ContentStratum() {
    }

    public void begin(Kind kind) {
        depth[kind.ordinal()]++;
    }

    /** Ends one {@link #begin}; an unmatched end is ignored. */
    public void end(Kind kind) {
        depth[kind.ordinal()] = Math.max(0, depth[kind.ordinal()] - 1);
    }

    /** Runs {@code body} inside the stratum; strata nest. */
    public void run(Kind kind, Runnable body) {
        begin(kind);
        try {
            body.run();
        } finally {
            end(kind);
        }
    }

    public boolean isActive(Kind kind) {
        return depth[kind.ordinal()] > 0;
    }

    public boolean isActive() {
        return isActive(Kind.CONTENT);
    }

    public boolean isPopoverActive() {
        return isActive(Kind.POPOVER);
    }

    public boolean isTopActive() {
        return isActive(Kind.TOP);
    }

    public boolean isDevActive() {
        return isActive(Kind.DEV);
    }

    void reset() {
        java.util.Arrays.fill(depth, 0);
    }
}
