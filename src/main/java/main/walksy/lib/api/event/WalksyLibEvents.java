/*
 * Declares the library's events as static Fabric array-backed events, each built with an invoker
 * that loops over its current listeners array. Listeners join through Event.register; the firing
 * side calls invoker() with the event's arguments. When no listener is registered, the loop runs
 * zero times and firing does nothing. The two packet-event pairs come from shared helper methods,
 * one call per constant.
 */
package main.walksy.lib.api.event;

import main.walksy.lib.api.event.impl.ClientJoinServerEvent;
import main.walksy.lib.api.event.impl.ClientLeftServerEvent;
import main.walksy.lib.api.event.impl.FileDropEvent;
import main.walksy.lib.api.event.impl.KeyInputEvent;
import main.walksy.lib.api.event.impl.MainThreadPacketEvent;
import main.walksy.lib.api.event.impl.MouseButtonInputEvent;
import main.walksy.lib.api.event.impl.MouseScrollInputEvent;
import main.walksy.lib.api.event.impl.ReceivePacketEvent;
import main.walksy.lib.api.event.impl.Render3DEvent;
import main.walksy.lib.api.event.impl.RenderHudEvent;
import main.walksy.lib.api.event.impl.ShieldDisableEvent;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/**
 * The library's public events. Each invoker calls every registered listener in registration order;
 * a cancellable event hands all of them the same token, so a later listener can see an earlier
 * cancel through {@link Cancellable#isCancelled()}.
 */
public final class WalksyLibEvents {

    /**
     * Only holds the event constants, so no instance is ever made.
     */
    private WalksyLibEvents() {
    }

    public static final Event<ClientJoinServerEvent> CLIENT_JOIN_SERVER = EventFactory.createArrayBacked(
            ClientJoinServerEvent.class, listeners -> packet -> {
                // The join packet is passed to each listener in turn; listeners return nothing and
                // cannot stop the others.
                for (ClientJoinServerEvent l : listeners) l.join(packet);
            });

    public static final Event<ClientLeftServerEvent> CLIENT_LEFT_SERVER = EventFactory.createArrayBacked(
            ClientLeftServerEvent.class, listeners -> () -> {
                // Leaving carries no arguments, only the call itself.
                for (ClientLeftServerEvent l : listeners) l.leave();
            });

    /** Client-thread packets, before they are handled. */
    public static final Event<MainThreadPacketEvent> START_RECEIVE_PACKET_MAIN = mainThreadPacket();

    /** Client-thread packets, after they were handled; the token is not read. */
    public static final Event<MainThreadPacketEvent> END_RECEIVE_PACKET_MAIN = mainThreadPacket();

    /** Packets entering their listener, possibly off the client thread. */
    public static final Event<ReceivePacketEvent> START_RECEIVE_PACKET = receivePacket();

    /** Packets after their listener handled them; the token is not read. */
    public static final Event<ReceivePacketEvent> END_RECEIVE_PACKET = receivePacket();

    public static final Event<RenderHudEvent> RENDER_HUD = EventFactory.createArrayBacked(
            RenderHudEvent.class, listeners -> (graphics, tickCounter) -> {
                // Every listener gets the same graphics and tick counter objects.
                for (RenderHudEvent l : listeners) l.render(graphics, tickCounter);
            });

    public static final Event<KeyInputEvent> KEY_INPUT = EventFactory.createArrayBacked(
            KeyInputEvent.class, listeners -> (key, action, scancode, modifiers) -> {
                // The four input values are forwarded unchanged, and this event carries no
                // Cancellable token.
                for (KeyInputEvent l : listeners) l.key(key, action, scancode, modifiers);
            });

    public static final Event<Render3DEvent> RENDER_3D = EventFactory.createArrayBacked(
            Render3DEvent.class, listeners -> graphics -> {
                // One graphics argument, shared by every listener.
                for (Render3DEvent l : listeners) l.render(graphics);
            });

    public static final Event<MouseButtonInputEvent> MOUSE_BUTTON_INPUT = EventFactory.createArrayBacked(
            MouseButtonInputEvent.class, listeners -> (button, action, modifiers) -> {
                // Button, action and modifiers pass through as given.
                for (MouseButtonInputEvent l : listeners) l.button(button, action, modifiers);
            });

    public static final Event<MouseScrollInputEvent> MOUSE_SCROLL_INPUT = EventFactory.createArrayBacked(
            MouseScrollInputEvent.class, listeners -> (horizontal, vertical) -> {
                // Horizontal then vertical scroll amounts, in that order, to each listener.
                for (MouseScrollInputEvent l : listeners) l.scroll(horizontal, vertical);
            });

    public static final Event<FileDropEvent> FILE_DROP = EventFactory.createArrayBacked(
            FileDropEvent.class, listeners -> (paths, invalidFiles) -> {
                // Each listener sees the same paths and invalidFiles objects, so a change made by
                // one is seen by the next.
                for (FileDropEvent l : listeners) l.dropFile(paths, invalidFiles);
            });

    /** A shield was disabled and its break sound was attributed to that player. */
    public static final Event<ShieldDisableEvent> SHIELD_DISABLE = EventFactory.createArrayBacked(
            ShieldDisableEvent.class, listeners -> player -> {
                // Each listener gets the player whose shield was disabled.
                for (ShieldDisableEvent l : listeners) l.disable(player);
            });

    /**
     * Each call builds a new Event, so START and END keep separate listener lists.
     */
    private static Event<MainThreadPacketEvent> mainThreadPacket() {
        return EventFactory.createArrayBacked(MainThreadPacketEvent.class, listeners -> (packet, listener, cancellable) -> {
            // Every listener gets the same token, and the loop does not stop after a cancel, so
            // later listeners still run.
            for (MainThreadPacketEvent l : listeners) l.receive(packet, listener, cancellable);
        });
    }

    private static Event<ReceivePacketEvent> receivePacket() {
        // The extra hop argument is forwarded as is, with the shared token last.
        return EventFactory.createArrayBacked(ReceivePacketEvent.class, listeners -> (packet, listener, hop, cancellable) -> {
            // As with the main-thread events, a cancel does not end the loop early.
            for (ReceivePacketEvent l : listeners) l.receive(packet, listener, hop, cancellable);
        });
    }
}
