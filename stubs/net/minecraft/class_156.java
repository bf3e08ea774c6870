// Stand-in for Minecraft's platform utilities (class_156): URI opening is recorded, no browser starts.
package net.minecraft;

public final class class_156 {
    private static final OperatingSystem OS = new OperatingSystem();

    public static OperatingSystem method_668() { return OS; }

    /** The host platform; remembers the last URI it was asked to open. */
    public static final class OperatingSystem {
        public volatile String lastOpenedUri;

        /**
         * Records only; Minecraft opens it.
         */
        public void method_670(String uri) { this.lastOpenedUri = uri; }
    }
}
