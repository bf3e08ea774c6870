/*
 * Wraps the static packet-dispatch method with START_RECEIVE_PACKET at its head and
 * END_RECEIVE_PACKET at its tail. Both events receive a callback that passes the packet, listener
 * and the client's method_74186 result to class_2600.method_11074. Only the start event's
 * Cancellable can stop dispatch.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.Cancellable;
import main.walksy.lib.api.event.WalksyLibEvents;

import net.minecraft.class_2535;
import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_2600;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Handles the {@link WalksyLibEvents#START_RECEIVE_PACKET} and {@link WalksyLibEvents#END_RECEIVE_PACKET} events
 */
@Mixin(class_2535.class)
public class ConnectionMixin {
    @Inject(method = "method_10759", at = @At("HEAD"), cancellable = true)
    private static <T extends class_2547> void onStartReceivePacket(class_2596<T> packet, class_2547 listener, CallbackInfo ci) {
        Cancellable cancellable = new Cancellable();
        WalksyLibEvents.START_RECEIVE_PACKET.invoker().receive(packet, listener, ConnectionMixin::ensureRunningOnSameThread, cancellable);
        // Cancelling returns from the method at its head. The TAIL injection below then never
        // runs, so END_RECEIVE_PACKET is not posted for a packet that a START listener cancelled.
        if (cancellable.isCancelled()) ci.cancel();
    }

    @Inject(method = "method_10759", at = @At("TAIL"))
    private static <T extends class_2547> void onEndReceivePacket(class_2596<T> packet, class_2547 listener, CallbackInfo ci) {
        // This Cancellable only fits the listener signature; its state is never read afterwards,
        // so END listeners cannot stop anything.
        WalksyLibEvents.END_RECEIVE_PACKET.invoker().receive(packet, listener, ConnectionMixin::ensureRunningOnSameThread, new Cancellable());
    }

    /**
     * Makes sure the packet is handled on the client's own thread, handing it over to that thread when
     * called from another one.
     */
    @Unique
    private static <T extends class_2547> void ensureRunningOnSameThread(class_310 client, class_2596<?> packet, class_2547 listener) {
        class_2600.method_11074(packet, listener, client.method_74186());
    }
}
