package main.walksy.lib.api.event.impl;

import java.nio.file.Path;
import java.util.List;

/** Files dropped onto the window, before vanilla processes them. */
@FunctionalInterface
public interface FileDropEvent {
    /**
     * Listeners run before vanilla, so they see the drop before vanilla processes it.
     */
    void dropFile(List<Path> paths, int invalidFiles);
}
