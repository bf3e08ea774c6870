// Stand-in for Minecraft's client play packet listener (class_2602): the handlers of the clientbound packets the stand-in has.
package net.minecraft;

public interface class_2602 extends class_2547 {
    @Override
    default class_2598 method_52895() { return class_2598.field_11942; }

    void method_11120(class_2678 packet);

    void method_48294(BundlePacket packet);

    void onPlaySound(class_2767 packet);

    void onEntityStatus(class_2663 packet);
}
