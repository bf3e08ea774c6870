package main.walksy.lib.core.utils.log;

/**
 * The library's console logger: option changes and notes go to standard out, errors to standard
 * error. It never throws, since callers use it inside catch blocks.
 */
public final class WLLogger {

    private static final String PREFIX = "[WalksyLib] ";

    /** Prints one line for one changed option field. */
    public void change(InternalLog entry) {
        if (entry != null) System.out.println(PREFIX + entry.format());
    }

    public void info(String message) {
        System.out.println(PREFIX + message);
    }

    public void err(String message) {
        System.err.println(PREFIX + "ERROR: " + message);
    }
}
