// Stand-in for Minecraft's bundle packet (BundlePacket): packets the client handles together, in order.
package net.minecraft;

import java.util.List;

public record BundlePacket(List<class_2596<class_2602>> packets) implements class_2596<class_2602> {
    @Override
    public void method_65081(class_2602 listener) { listener.method_48294(this); }
}
