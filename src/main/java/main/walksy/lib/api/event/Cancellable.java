package main.walksy.lib.api.event;

/**
 * A per-event token a listener can cancel. The firing side reads it after every listener has run;
 * a fresh token is made for each event, so a cancel never carries over to the next one.
 */
public class Cancellable {

    /**
     * False for every new token.
     */
    private boolean cancelled;

    /** Marks the event as cancelled; it cannot be undone. */
    public void cancel() {
        // Stays set; calling cancel again changes nothing.
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
