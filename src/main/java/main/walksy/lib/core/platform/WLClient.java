/*
 * Static pass-throughs over the instance returned by class_310.method_1551(): they read or replace
 * the current screen and overlay, queue a Runnable, open a URI and list player names from the
 * current connection. No state is kept here, and each call fetches that instance again.
 */
package main.walksy.lib.core.platform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_4071;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.jetbrains.annotations.Nullable;

/** Client and platform helpers that hide Minecraft singleton/API churn. */
public final class WLClient {
    private WLClient() {
    }

    @Nullable
    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    public static void setScreen(@Nullable class_437 screen) {
        class_310.method_1551().method_1507(screen);
    }

    @Nullable
    public static class_4071 overlay() {
        return class_310.method_1551().method_18506();
    }

    public static void schedule(Runnable task) {
        class_310.method_1551().method_63588(task);
    }

    public static void openUri(String uri) {
        // A null, empty or whitespace-only URI returns before class_156 is reached, so callers
        // need no check of their own.
        if (uri == null || uri.isBlank()) {
            return;
        }

        class_156.method_668().method_670(uri);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> onlinePlayerNames() {
        class_634 connection = class_310.method_1551().method_1562();
        // Without a connection this returns an immutable empty list, while the connected path
        // returns a fresh mutable ArrayList, so callers should not depend on being able to modify
        // the result.
        if (connection == null) {
            return List.of();
        }

        Collection<class_640> players = connection.method_2880();
        List<String> names = new ArrayList(players.size());
        for (class_640 player : players) {
            names.add(player.method_2966().name());
        }
        // The sort ignores case, so "bob" comes before "Carl", and duplicate names are kept.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
