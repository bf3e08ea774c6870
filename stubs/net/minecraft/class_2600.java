// Stand-in for Minecraft's packet thread check (class_2600): off the client thread, a packet is queued for it instead.
package net.minecraft;

import java.util.concurrent.Executor;

public final class class_2600 {
    private class_2600() {}

    /**
     * Returns on the client thread. Elsewhere it queues the packet on {@code executor} (as a
     * class_11980$class_11981) and throws {@link OffThread} to stop the handling here.
     */
    public static void method_11074(class_2596<?> packet, class_2547 listener, Executor executor) {
        if (!(executor instanceof class_310 client) || Thread.currentThread() == client.thread) return;
        executor.execute(() -> new class_11980.class_11981(listener, packet).method_74450());
        throw OffThread.INSTANCE;
    }

    /** Thrown when a packet was handed to the client thread; the connection swallows it. */
    public static final class OffThread extends RuntimeException {
        static final OffThread INSTANCE = new OffThread();

        private OffThread() { super(null, null, false, false); }
    }
}
