// Stand-in for Minecraft's packet processor (class_11980): holds the record of a packet queued for the client thread.
package net.minecraft;

public final class class_11980 {
    /** A packet waiting for the client thread, and the listener that will handle it. */
    public record class_11981(class_2547 comp_4821, class_2596<?> comp_4822) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void method_74450() { ((class_2596) comp_4822).method_65081(comp_4821); }
    }
}
