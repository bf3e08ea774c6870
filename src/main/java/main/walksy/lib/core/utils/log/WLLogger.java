package main.walksy.lib.core.utils.log;

/**
 * The library's console logger: option changes go to standard out, errors to standard error. It
 * never throws, since callers use it inside catch blocks.
 */
public final class WLLogger {

    private static final String PREFIX = "[WalksyLib] ";

    /** Prints one line for one changed option field. */
    public void change(InternalLog entry) {
        System.out.println(PREFIX + entry.format());
    }

    public void err(String message) {
        System.err.println(PREFIX + "ERROR: " + message);
    }
}
