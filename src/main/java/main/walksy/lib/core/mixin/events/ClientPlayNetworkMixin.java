package main.walksy.lib.core.mixin.events;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import main.walksy.lib.api.event.Cancellable;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_2678;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Handles the {@link WalksyLibEvents#CLIENT_JOIN_SERVER}, {@link WalksyLibEvents#CLIENT_LEFT_SERVER}, {@link WalksyLibEvents#START_RECEIVE_PACKET_MAIN}, and {@link WalksyLibEvents#END_RECEIVE_PACKET_MAIN} events
 * <p>
 * {@link WalksyLibEvents#START_RECEIVE_PACKET_MAIN} and {@link WalksyLibEvents#END_RECEIVE_PACKET_MAIN} are here since we're on the main thread when handling the packet
 * in this specific method as a bundle event is handled on the client render thread
 */
@Mixin(class_634.class)
public class ClientPlayNetworkMixin {
    /**
     * At TAIL, so listeners see the join only after vanilla has finished handling the packet.
     */
    @Inject(method = "method_11120", at = @At("TAIL"))
    private void walksylib$onJoinedServer(class_2678 packet, CallbackInfo ci) {
        WalksyLibEvents.CLIENT_JOIN_SERVER.invoker().join(packet);
        // Library state is updated after the public event listeners have run.
        WalksyLib.getInstance().onJoinedServer();
    }

    /**
     * At HEAD, so listeners run before vanilla tears the connection down.
     */
    @Inject(method = "method_47658", at = @At("HEAD"))
    private void walksylib$onLeftServer(CallbackInfo ci) {
        WalksyLibEvents.CLIENT_LEFT_SERVER.invoker().leave();
        // Library cleanup is queued onto the client thread rather than run inline on the calling
        // thread.
        class_310.method_1551().execute(() -> WalksyLib.getInstance().onLeftServer());
    }

    /**
     * Wraps each packet call inside a bundle, since bundled packets skip the queued-packet hook.
     */
    @WrapOperation(method = "method_48294",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2596;method_65081(Lnet/minecraft/class_2547;)V"))
    private void walksylib$onBundledPacket(class_2596<?> packet, class_2547 listener, Operation<Void> original) {
        // Each packet gets a fresh token so one cancellation cannot carry over to the next packet.
        final Cancellable cancellable = new Cancellable();
        WalksyLibEvents.START_RECEIVE_PACKET_MAIN.invoker().receive(packet, listener, cancellable);
        // A cancelled packet is not handled and gets no END event.
        if (cancellable.isCancelled()) return;
        // The END event below gets a fresh token that nobody reads, so cancelling it has no
        // effect.
        original.call(packet, listener);
        WalksyLibEvents.END_RECEIVE_PACKET_MAIN.invoker().receive(packet, listener, new Cancellable());
    }
}
