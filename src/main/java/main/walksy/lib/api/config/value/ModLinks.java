package main.walksy.lib.api.config.value;

/**
 * Marker value of the row that links to the mods using teams; the row reads its content from the
 * global teams, so the value carries nothing and is never saved.
 */
public final class ModLinks {

    /**
     * The only instance, as the constructor is private; it holds no state.
     */
    public static final ModLinks INSTANCE = new ModLinks();

    private ModLinks() {
    }
}
