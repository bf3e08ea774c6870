// Stand-in for Minecraft's packet thread check (class_2600): off the client thread, a packet is queued for it instead.
package net.minecraft;

import java.util.concurrent.Executor;

public final class class_2600 {
    /** Returns on the client thread; elsewhere queues the packet on {@code executor} and throws {@link OffThread}. */
    public static void method_11074(class_2596<?> packet, class_2547 listener, Executor executor) {
        if (Thread.currentThread() == ((class_310) executor).thread) return;
        executor.execute(() -> new class_11980.class_11981(listener, packet).method_74450());
        throw OffThread.INSTANCE;
    }

    /** Thrown when a packet was handed to the client thread; the connection swallows it. */
    public static final class OffThread extends RuntimeException {
        static final OffThread INSTANCE = new OffThread();

        private OffThread() { super(null, null, false, false); }
    }
}
