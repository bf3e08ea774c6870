// Stand-in for Minecraft's connection (class_2535): receiving a packet hands it to its listener.
package net.minecraft;

public final class class_2535 {
    @SuppressWarnings("unchecked")
    public static <T extends class_2547> void method_10759(class_2596<T> packet, class_2547 listener) {
        packet.method_65081((T) listener);
    }

    /** Host entry: receives a packet from any thread; one handed to the client thread counts as received. */
    public static void receive(class_2596<?> packet, class_2547 listener) {
        try {
            method_10759(packet, listener);
        } catch (class_2600.OffThread queued) {
            // Queued on the client thread; it runs there on the next tick.
        }
    }
}
