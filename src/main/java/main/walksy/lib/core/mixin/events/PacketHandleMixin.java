/*
 * Posts START_RECEIVE_PACKET_MAIN just before a queued packet's method_65081 call on its listener,
 * and END_RECEIVE_PACKET_MAIN just after that call. The packet and listener come from the queued
 * entry's shadowed fields. Both hooks return early unless the listener's method_52895 result
 * equals class_2598.field_11942.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.Cancellable;
import main.walksy.lib.api.event.WalksyLibEvents;

import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_2598;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Handles the {@link WalksyLibEvents#START_RECEIVE_PACKET_MAIN} and {@link WalksyLibEvents#END_RECEIVE_PACKET_MAIN} events
 * around the handling of a queued packet.
 * <p>
 * Only listeners on the {@code class_2598.field_11942} side are reported.
 */
@Mixin(targets = "net.minecraft.class_11980$class_11981")
public class PacketHandleMixin {
    @Shadow
    @Final
    private class_2547 comp_4821;
    @Shadow
    @Final
    private class_2596<?> comp_4822;

    @Inject(
            method = "method_74450",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2596;method_65081(Lnet/minecraft/class_2547;)V"
            ),
            cancellable = true
    )
    private void walksylib$onStartHandle(CallbackInfo ci) {
        if (this.comp_4821.method_52895() != class_2598.field_11942) return;
        final Cancellable cancellable = new Cancellable();
        WalksyLibEvents.START_RECEIVE_PACKET_MAIN.invoker().receive(this.comp_4822, this.comp_4821, cancellable);
        // Cancelling returns from method_74450 before method_65081 runs, so the packet is never
        // applied. The AFTER injection below is also skipped, so no END event is posted for that
        // packet.
        if (cancellable.isCancelled()) ci.cancel();
    }

    @Inject(
            method = "method_74450",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2596;method_65081(Lnet/minecraft/class_2547;)V",
                    shift = At.Shift.AFTER
            )
    )
    private void walksylib$onEndHandle(CallbackInfo ci) {
        // The side check is repeated here so that START and END fire for the same listeners.
        if (this.comp_4821.method_52895() != class_2598.field_11942) return;
        // The fresh Cancellable is never read, so END listeners cannot undo a packet that has
        // already been applied.
        WalksyLibEvents.END_RECEIVE_PACKET_MAIN.invoker().receive(this.comp_4822, this.comp_4821, new Cancellable());
    }
}
