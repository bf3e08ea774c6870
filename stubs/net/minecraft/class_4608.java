// Stand-in for Minecraft's overlay texture coordinates (class_4608).
package net.minecraft;

public final class class_4608 {
    /** No overlay: white-flash 0, red-hurt row 10, packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
